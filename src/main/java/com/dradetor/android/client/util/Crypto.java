/*
 * Static helpers for MD5, SHA-512, HMAC-SHA1, AES decryption, hex and Base64. Most methods catch
 * their checked exceptions and return null, so callers must check the result; sha512Hex instead
 * returns its input string.
 */
package com.dradetor.android.client.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	public static String toHex(byte[] bytes) {
		Formatter formatter = new Formatter();
		for (byte b : bytes) {
			// %02x writes each byte as two lowercase unsigned hex digits, so {0x0A, -1} becomes
			// "0aff".
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}
	
	public static byte[] md5(String str) {
		byte[] digest = null;
		 try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, unlike the UTF-8 in sha512Hex.
			digest = md.digest(str.getBytes());
		} catch (NoSuchAlgorithmException e) {}
		
		return digest;
	}
	
	public static byte[] aesEcbDecrypt(byte[] key, byte[] encrypted) {
		Cipher cipher;
		byte[] plain = null;
		
		try {
			// NoPadding needs an input length that is a multiple of the 16-byte AES block; any
			// other length throws IllegalBlockSizeException and the method returns null.
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			plain = cipher.doFinal(encrypted);
		} catch (InvalidKeyException | BadPaddingException
			| NoSuchAlgorithmException | NoSuchPaddingException
			| IllegalBlockSizeException e) {}
		
		return plain;
	}
	
	private static byte[] computeHmacSha1(byte[] key, byte[]... data) {
		Mac hmac;
		byte[] result = null;
		
		try {
			hmac = Mac.getInstance("HmacSHA1");
			SecretKeySpec hmacKey = new SecretKeySpec(key, hmac.getAlgorithm());
			hmac.init(hmacKey);
			
			// The chunks are fed in order, so the MAC covers their concatenation.
			for (byte[] d : data) {
				hmac.update(d);
			}
			
			result = hmac.doFinal();
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {}
		
		return result;
	}
	
	public static byte[] hmacSha1(byte[] key, byte[] data, String ap, String tk) {
		// ap and tk are appended after data, each encoded in the default charset.
		return computeHmacSha1(key, data, ap.getBytes(), tk.getBytes());
	}
	
	public static byte[] hmacSha1Bytes(byte[] secret, byte[] first, byte[] second) {
		return computeHmacSha1(secret, first, second);
	}
	
	public static byte[] hmacSha1Chunks(byte[] secret, byte[]... chunks) {
		return computeHmacSha1(secret, chunks);
	}
	
	public static String sha512Hex(String message) {
		String result;
		
		try {
			MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
			sha512.reset();
			sha512.update(message.getBytes("UTF-8"));
			result = toHex(sha512.digest());
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			result = message;
		}
		
		return result;
	}
	
	public static String base64Encode(byte[] binary) {
		// A null input gives null; NO_WRAP keeps the output on one line.
		return binary == null ? null : Base64.encodeToString(binary, Base64.NO_WRAP);
	}
	
	public static byte[] base64Decode(String ascii) {
		return ascii == null ? null : Base64.decode(ascii, Base64.DEFAULT);
	}
}
