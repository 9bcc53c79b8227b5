/*
 * Reads facts about the running app from the PackageManager: its short package name, manifest
 * meta-data strings, version name and icon. Both meta-data getters go through getAppMetaData,
 * which turns a failed package lookup into null, so callers see a missing bundle the same way as a
 * missing key.
 */
package com.dradetor.android.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class AppInfo {

	public static String getShortPackageName(Context context) {
		final String packageName = context.getPackageName();
		// Last segment after the final dot, e.g. "com.dradetor.android.qhome" gives "qhome"; with
		// no dot the whole name is returned.
		final int dot = packageName.lastIndexOf('.');
		return packageName.substring(dot + 1);
	}

	/**
	 * Null when the bundle is absent or when the key has no string value.
	 */
	public static String getMetaData(Context context, String key) {
		final Bundle metaData = getAppMetaData(context);
		return metaData != null ? metaData.getString(key) : null;
	}

	public static String getMetaDataOrDefault(Context context, String key,
			String defaultValue) {
		final String value = getMetaData(context, key);
		return value != null ? value : defaultValue;
	}

	public static String getVersionName(final Context context) {
		PackageManager manager = context.getPackageManager();
		// Returned only when the lookup throws; a package that is found can still give a null
		// versionName.
		String versionName = "UNKNOWN";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return versionName;
	}

	public static Drawable getAppIcon(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		return packageManager.getApplicationIcon(context.getApplicationInfo());
	}

	private static Bundle getAppMetaData(Context context) {
		try {
			final PackageManager packageManager = context.getPackageManager();
			// GET_META_DATA is needed here, because without it the returned metaData bundle is
			// null.
			final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return applicationInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
