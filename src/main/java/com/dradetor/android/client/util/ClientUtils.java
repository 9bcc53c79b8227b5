/*
 * Static helpers for the client: JSON key iteration, renaming and deep merging, natural sorting,
 * raw deflate and inflate, UUID parsing, and small activity actions such as toasts and opening
 * URLs. Natural sorting splits each element's text with digitBoundary and pairs the chunks with
 * the element in a PairList. It sorts those pairs with PairComparator and then writes the elements
 * back.
 */
package com.dradetor.android.client.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.qhome.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUtils {

	/**
	 * Zero-width matches between a digit and a non-digit, so "file10b" splits into "file", "10"
	 * and "b" and no characters are lost.
	 */
	private static Pattern digitBoundary = Pattern
			.compile("(?<=\\d)(?!\\d)|(?<!\\d)(?=\\d)");

	/**
	 * Assumes min <= max; for example clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
	 */
	public static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	public static Iterable jsonKeys(final JSONObject json) {
		return new JsonKeyIterable(json);
	}

	public static String getDeviceName() {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		// Avoids repeating the maker when the model already starts with it (the check is
		// case-sensitive): maker "abc" with model "abc x1" gives "Abc x1", and with model "x1"
		// also gives "Abc x1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Reads to the end in 4096-byte chunks and decodes with the platform default charset; the
	 * stream is left open for the caller to close.
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true) {
			int bytesRead = in.read(buffer);
			if (bytesRead == -1) {
				break;
			}
			b.write(buffer, 0, bytesRead);
		}
		return b.toString();
	}

	public static List naturalSortedCopy(Collection unordered) {
		final ArrayList list = new ArrayList(unordered);
		sortNatural(list);
		return list;
	}

	public static UUID parseUuid(String id) {
		// Null or empty ids give null without logging; malformed ones are logged before null is
		// returned.
		if (id == null || id.isEmpty()) {
			return null;
		}
		try {
			return UUID.fromString(id);
		} catch (IllegalArgumentException ex) {
			Log.w("functions", "Invalid id: " + id);
			return null;
		}
	}

	public static void openWebsite(final Activity activity) {
		openUrl(activity, activity.getString(R.string.website_url));
	}

	/**
	 * messageId names a format string whose argument is the text of the rejection's string
	 * resource.
	 */
	public static void showRejection(Activity activity, Rejection rejection,
			int messageId) {
		Toast.makeText(activity,
				activity.getString(messageId, activity.getString(rejection.resid)), Toast.LENGTH_SHORT)
				.show();
	}

	public static void openUrl(final Activity activity, final String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * Sorts in place, so the list must support set. PRIMARY strength makes case and accent
	 * differences tie, and because Collections.sort is stable, tied elements keep their original
	 * order.
	 */
	public static void sortNatural(List list) {
		final PairList<String[], Object> pairs = new PairList<String[], Object>(
				list.size());
		for (Object object : list) {
			String str = object.toString();
			// A null toString result gets no chunks and so sorts before any element that has
			// chunks.
			String[] splitted = str == null ? new String[] {} : digitBoundary
					.split(str);
			pairs.put(splitted, object);
		}
		final Collator c = Collator.getInstance();
		c.setStrength(Collator.PRIMARY);
		Collections.sort(pairs, new PairComparator(c));
		final int count = pairs.size();
		for (int i = 0; i < count; ++i) {
			list.set(i, pairs.getPair(i).second);
		}
	}

	/**
	 * putOpt skips a null value, so a missing oldKey leaves newKey untouched; if putOpt throws,
	 * oldKey is kept.
	 */
	public static void renameKey(JSONObject json, String oldKey, String newKey) {
		try {
			json.putOpt(newKey, json.opt(oldKey));
			json.remove(oldKey);
		} catch (JSONException e) {
		}
	}

	/**
	 * Deep-merges backup into oldJson in place: nested objects on both sides merge recursively,
	 * any other backup value replaces the old one, and keys found only in oldJson stay. For
	 * example, {"a":{"x":1,"y":2}} merged with {"a":{"x":3}} gives {"a":{"x":3,"y":2}}.
	 */
	public static void mergeJson(JSONObject oldJson, JSONObject backup) {
		for (String key : (Iterable<String>) jsonKeys(backup)) {
			JSONObject subOld = oldJson.optJSONObject(key);
			JSONObject subBackup = backup.optJSONObject(key);
			if (subOld != null && subBackup != null) {
				mergeJson(subOld, subBackup);
			} else {
				try {
					oldJson.put(key, backup.get(key));
				} catch (JSONException ignored) {
				}
			}
		}
	}

	public static void removeKeys(JSONObject json, String... keys) {
		for (String key : keys) {
			json.remove(key);
		}
	}

	public static boolean equalsNullSafe(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return true;
		} else if (o1 == null || o2 == null) {
			return false;
		}
		return o1.equals(o2);
	}

	/**
	 * Raw deflate (nowrap true), so no zlib header or checksum is written; inflate reverses it.
	 */
	public static byte[] deflate(byte[] bytes) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		final DeflaterOutputStream z = new DeflaterOutputStream(out, deflater);
		try {
			z.write(bytes);
			z.close();
		} catch (IOException ignored) {
		}
		// A deflater handed to the stream is not ended by its close.
		deflater.end();
		return out.toByteArray();
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		return Character.isUpperCase(first) ? s : Character.toUpperCase(first)
				+ s.substring(1);
	}

	/**
	 * Only the short package names listed below open the update URL; any other name does nothing.
	 */
	public static void openUpdatePage(Activity activity) {
		final String short_package = AppInfo.getShortPackageName(activity);
		switch (short_package) {
			case "fhome":
			case "chinthome":
			case "jhome":
			case "jlsmarthome":
			case "qhome":
			case "qhomedealer":
			case "homer":
				openUrl(activity, activity.getString(R.string.update_url));
				break;
			default:
				return;
		}
	}

	/**
	 * Raw inflate that matches deflate. An empty or truncated array throws DataFormatException,
	 * and so does corrupt data through Inflater.inflate.
	 */
	public static byte[] inflate(byte[] bytes) throws DataFormatException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final Inflater inflater = new Inflater(true);
		inflater.setInput(bytes);
		while (!inflater.finished()) {
			final byte[] buffer = new byte[8192];
			final int len = inflater.inflate(buffer);
			if (len == 0 && !inflater.finished() && inflater.needsInput()) {
				// Truncated input: no more output can come.
				inflater.end();
				throw new DataFormatException("incomplete deflate data");
			}
			out.write(buffer, 0, len);
		}
		inflater.end();
		return out.toByteArray();
	}

	public static void showOperationDone(Activity activity) {
		Toast.makeText(activity,
				activity.getString(R.string.operation_done),
				Toast.LENGTH_SHORT).show();
	}

}
