/*
 * Parses the host's version JSON. Version falls back to the app's own version name when absent,
 * and Changelog maps language names to texts. The changelog is flattened into an array of
 * alternating keys and texts. getChangelog scans that array for the key matching the lang_name
 * string resource, which Android resolves for the current locale.
 */
package com.dradetor.android.client.core;

import android.content.Context;

import com.dradetor.android.client.util.AppInfo;
import com.dradetor.android.qhome.R;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 
 * 代表主机的版本信息。
 * 
 */
public final class VersionInfo {
	private final Context context;
	public final String version;
	private final String[] changelog;

	VersionInfo(Context context, JSONObject versionInfo) {
		this.context = context;
		this.version = parseVersion(versionInfo);
		this.changelog = parseChangelog(versionInfo);
	}

	private String parseVersion(JSONObject json) {
		String result = json.optString("Version", null);
		return result == null ? AppInfo.getVersionName(context) : result;
	}

	private String[] parseChangelog(JSONObject json) {
		JSONObject changelog = json.optJSONObject("Changelog");
		if (changelog == null) {
			return new String[0];
		}
		// Each entry takes two slots, in the JSON object's key order. For {"en":"a","zh":"b"} the
		// array becomes ["en","a","zh","b"].
		String[] result = new String[changelog.length() * 2];
		int i = 0;
		Iterator iterator = changelog.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			result[i++] = key;
			result[i++] = changelog.optString(key, "");
		}
		return result;
	}

	/**
	 * 获取本语言的版本更新内容。
	 * 
	 * @return 本语言的版本更新内容。
	 */
	public String getChangelog() {
		String currentCulture = context.getString(R.string.lang_name);
		// The loop steps by two, so only keys are compared. With no match, or no Changelog at all,
		// the method returns an empty string.
		for (int i = 0; i < changelog.length; i += 2) {
			if (currentCulture.equals(changelog[i])) {
				return changelog[i + 1];
			}
		}
		return "";
	}
}
