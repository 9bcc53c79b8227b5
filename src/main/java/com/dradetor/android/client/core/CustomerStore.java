/*
 * Stores per-host customer data in the pref_customers SharedPreferences file. Each value's key is
 * a prefix followed by the host UUID string, such as NAME_<uuid> or TOKEN_<uuid>. Global entries
 * track the current host, the last selected host and whether the current login used LAN mode.
 * Writes use apply, which commits asynchronously while later reads through the same object see the
 * new value at once. One-shot flags in the same file let upgrade steps run once.
 */
package com.dradetor.android.client.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public class CustomerStore {

	/**
	 * Prefixes of every per-host entry that removeCustomer deletes. A per-host prefix that is not
	 * listed here survives removal.
	 */
	private static final String[] KEYS = { "NAME_", "TOKEN_", "LANIP_",
			"LAN_TOKEN_", "PUSH_ENABLED_", "PUSH_STATE_TIME_" };
	private final SharedPreferences prefs;

	public CustomerStore(Context context) {
		this.prefs = context.getSharedPreferences("pref_customers", 0);
	}

	private String buildTokenKey(UUID uuid, boolean lanMode) {
		// LAN and remote logins keep separate tokens, so saving one mode's token leaves the
		// other's in place.
		return (lanMode ? "LAN_TOKEN_" : "TOKEN_") + uuid.toString();
	}

	public String getToken(UUID uuid, boolean lanMode) {
		return this.prefs.getString(buildTokenKey(uuid, lanMode), null);
	}

	public void dumpAll() {
		this.prefs.getAll();
	}

	public void setLastSelectedHid(UUID uuid) {
		this.prefs.edit().putString("LAST_SELECTED_HID", uuid.toString())
				.apply();
	}

	public void setName(UUID uuid, String name) {
		String uid = uuid.toString();
		this.prefs.edit().putString("NAME_" + uid, name).apply();
	}

	public void saveLogin(UUID hid, String name, boolean inLanMode,
			String token) {
		String key = hid.toString();
		// The name is chosen in this order: the new name, then the stored one, then the UUID
		// string. A saved host therefore always has a NAME_ entry, which makes it appear in
		// getAllHids.
		String savedName = getName(hid);
		if (name != null) {
			savedName = name;
		}
		if (savedName == null) {
			savedName = key;
		}
		this.prefs.edit().putBoolean("IN_LANMODE", inLanMode)
				.putString(buildTokenKey(hid, inLanMode), token)
				.putString("NAME_" + key, savedName).apply();
	}

	public void setPushState(UUID hid, boolean enabled, double stateTime) {
		String key = hid.toString();
		this.prefs.edit().putBoolean("PUSH_ENABLED_" + key, enabled)
				.putFloat("PUSH_STATE_TIME_" + key, (float) stateTime).apply();
	}

	/**
	 * Returns true only on the first call for a given hid, because it stores 1 under the key and
	 * later calls find a nonzero value.
	 */
	public boolean runUpgradeOnce(String hid) {
		String prefKey = "UPGRADE_1_3_" + hid;
		if (this.prefs.getInt(prefKey, 0) == 0) {
			this.prefs.edit().putInt(prefKey, 1).apply();
			return true;
		}
		return false;
	}

	public String getName(UUID uuid) {
		return this.prefs.getString("NAME_" + uuid.toString(), null);
	}
	
	public void setLanIp(UUID uuid, String ip) {
		this.prefs.edit().putString("LANIP_" + uuid.toString(), ip).apply();
	}

	public boolean runGuideUpgradeOnce() {
		if (this.prefs.getInt("GUIDE_VERSION", 0) < 2) {
			this.prefs.edit().putInt("GUIDE_VERSION", 2).apply();
			return true;
		}
		return false;
	}

	public UUID getLastSelectedHid() {
		// An unset or malformed value makes fromString throw, and the method then returns null.
		String hid = this.prefs.getString("LAST_SELECTED_HID", "");
		try {
			return UUID.fromString(hid);
		} catch (IllegalArgumentException ex) {
		}
		return null;
	}

	public boolean isPushEnabled(UUID uuid) {
		return this.prefs.getBoolean("PUSH_ENABLED_" + uuid.toString(), true);
	}

	public double getPushStateTime(UUID uuid) {
		return this.prefs.getFloat("PUSH_STATE_TIME_" + uuid.toString(), 0.0F);
	}

	public Collection getAllHids() {
		Collection hids = new ArrayList();
		Set<String> keys = this.prefs.getAll().keySet();
		// For a key NAME_<uuid>, the text after the five-character prefix is parsed back into a
		// UUID.
		int keyHeaderSize = "NAME_".length();
		for (String key : keys) {
			if (key.startsWith("NAME_")) {
				hids.add(UUID.fromString(key.substring(keyHeaderSize)));
			}
		}
		return hids;
	}

	public String getLanIp(UUID uuid) {
		return this.prefs.getString("LANIP_" + uuid.toString(), null);
	}

	public UUID getCurrentHid() {
		String uid = this.prefs.getString("CURRENT_HID", null);
		return uid != null ? UUID.fromString(uid) : null;
	}

	public void removeCustomer(UUID uuid) {
		String key = uuid.toString();
		SharedPreferences.Editor prefs = this.prefs.edit();
		for (String prefix : KEYS) {
			prefs.remove(prefix + key);
		}
		prefs.apply();

		// Removing the current host also clears CURRENT_HID and IN_LANMODE.
		if (uuid.equals(getCurrentHid()))
			clearCurrent();
	}

	public boolean isInLanMode() {
		return this.prefs.getBoolean("IN_LANMODE", false);
	}

	public void clearCurrent() {
		this.prefs.edit().remove("CURRENT_HID").remove("IN_LANMODE").apply();
	}

	public void setCurrentHid(UUID uuid) {
		this.prefs.edit().putString("CURRENT_HID", uuid.toString()).apply();
	}

}
