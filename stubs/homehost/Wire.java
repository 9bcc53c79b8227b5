/*
 * Part of a stand-in for the home host, for running and testing the app on this machine; not the
 * real host. Framing (a 4-byte header "JSON", or "GZIP" for raw deflate, then the JSON text) and
 * the crypto helpers the protocol uses, written here so the stand-in needs no app code.
 */
package homehost;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class Wire {
	private Wire() {
	}

	/** One message as the client frames it: deflated when the text has 1024 chars or more. */
	static byte[] frame(String name, JSONObject args) throws JSONException, DataFormatException {
		String text = new JSONObject().put("name", name).put("args", args).toString();
		byte[] body = bytes(text);
		String head = "JSON";
		if (text.length() >= 1024) {
			head = "GZIP";
			Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			d.setInput(body);
			d.finish();
			body = drain(d, null);
		}
		byte[] out = Arrays.copyOf(bytes(head), 4 + body.length);
		System.arraycopy(body, 0, out, 4, body.length);
		return out;
	}

	static JSONObject parse(ByteBuffer buf) throws Exception {
		byte[] all = new byte[buf.remaining()];
		buf.get(all);
		String head = new String(all, 0, Math.min(4, all.length), StandardCharsets.US_ASCII);
		byte[] body = Arrays.copyOfRange(all, Math.min(4, all.length), all.length);
		if (head.equals("GZIP")) {
			Inflater in = new Inflater(true);
			in.setInput(body);
			body = drain(null, in);
		} else if (!head.equals("JSON"))
			throw new IllegalArgumentException("bad header " + head);
		return new JSONObject(new String(body, StandardCharsets.UTF_8));
	}

	private static byte[] drain(Deflater d, Inflater in) throws DataFormatException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		while (d != null ? !d.finished() : !in.finished() && !in.needsInput()) {
			int n = d != null ? d.deflate(b) : in.inflate(b);
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] md5(String s) {
		return digest("MD5", s);
	}

	static String sha512Hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest("SHA-512", s))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static byte[] digest(String alg, String s) {
		try {
			return MessageDigest.getInstance(alg).digest(bytes(s));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** HMAC-SHA1 over the parts one after another. */
	static byte[] hmac(byte[] key, byte[]... parts) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			for (byte[] p : parts)
				mac.update(p);
			return mac.doFinal();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES-128/ECB/NoPadding; the client decrypts the token with the same key. */
	static byte[] aes(byte[] key, byte[] plain) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return c.doFinal(plain);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	/** Lenient like the client's decoder; bad or missing text gives an empty array. */
	static byte[] unb64(String s) {
		try {
			return Base64.getMimeDecoder().decode(s == null ? "" : s);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	/** Does the base64 text equal the HMAC of the parts? */
	static boolean signed(String auth, byte[] key, byte[]... parts) {
		return MessageDigest.isEqual(hmac(key, parts), unb64(auth));
	}
}
