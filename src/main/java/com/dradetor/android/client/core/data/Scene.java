/*
 * A scene holds its type, a power flag with its own timestamp pair, and a map from device UUID to
 * the JSON settings string the scene applies to that device. update merges incoming fields:
 * per-device "Scene" entries are added, replaced, or removed when left empty. applyTimestamps
 * turns off the other scenes in the SceneTable, stamps each stored setting with the given
 * timestamps, and passes it to the matching Device's applyJson with override false. requestPower
 * and send go through the client; requestPower changes local power only when the request is
 * accepted.
 */
package com.dradetor.android.client.core.data;

import android.content.Context;

import com.dradetor.android.client.constant.SceneType;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.ComparisonResult;
import com.dradetor.android.client.util.DebugLog;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Scene extends ItemTable.NamedItem implements JsonStorable {
	
	private static final long serialVersionUID = -7765931053505661185L;
	
	public final UUID sid;
	
	private SceneType type;
	/**
	 * Stored as a boolean but exchanged as a level: 0 means on, 255 means off, and applyPower
	 * treats any nonzero level as off.
	 */
	private boolean power;
	private double modifiedTimestamp;
	private double powerTimestamp;
	private double powerServerTimestamp;
	private Map scene;
	
	public Scene(UUID sid, JSONObject fields) {
		type = SceneType.CUSTOM;
		modifiedTimestamp = 0;
		this.sid = sid;
		update(fields);
	}
	
	private void applyPower(int powerLevel) {
		
		setPower(powerLevel == 0);
	}
	
	private int getPowerLevel() {
		
		return power ? 0 : 255;
	}
	
	public void applyTimestamps(double timestamp, double serverTimestamp) {
		
		SceneTable table = (SceneTable) getTable();
		table.deactivateOthers(sid);
		DataAccess home = getHome();
		
		// Each stored string is parsed into a new object, so stamping timestamps leaves the map
		// unchanged.
		for (Iterator itr = getScene().entrySet().iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			try {
				UUID aid = (UUID)entry.getKey();
				JSONObject setting = new JSONObject((String)entry.getValue());
				// A NaN leaves that key out, so the device falls back to its own stored value when
				// it compares timestamps.
				if (!Double.isNaN(timestamp)) {
					setting.put("Timestamp", timestamp);
				}
				if (!Double.isNaN(serverTimestamp)) {
					setting.put("ServerTimestamp", serverTimestamp);
				}
				
				Device dev = home.findDevice(aid);
				if (dev == null) {
					DebugLog.log("Scene should not have nonexistent device");
				}
				else {
					MutableDevice mutableDev = dev.asMutable();
					if (mutableDev != null) {
						// For mutable devices the setting first goes through stripStateFields.
						// applyJson runs with override false in both branches.
						mutableDev.stripStateFields(setting);
					}
					else {
						DebugLog.log("Immutable device in scene?");
					}
					dev.applyJson(setting, false);
				}
			}
			catch (JSONException ex) {
				// A setting string that fails to parse is skipped.
				continue;
			}
		}
	}
	
	@Override
	public synchronized void update(JSONObject fields) {

		super.update(fields);
		type = SceneType.fromCode(fields.optInt("Type", type.code));
		
		int powerLevel = fields.optInt("Power", getPowerLevel());
		applyPower(powerLevel);
		
		powerTimestamp = fields.optDouble("PowerTimestamp", powerTimestamp);
		powerServerTimestamp = fields.optDouble("PowerServerTimestamp", powerServerTimestamp);
		
		JSONObject sceneSetting = fields.optJSONObject("Scene");
		// The map is null on the constructor's first update, so it is created here. Hashtable
		// rejects null keys and values, which the UUID check and toString rule out.
		if (scene == null) {
			scene = new Hashtable();
		}
		if (sceneSetting != null) {
			for (String key : (Iterable<String>) ClientUtils.jsonKeys(sceneSetting)) {
				
				UUID uuid = ClientUtils.parseUuid(key);

				if (uuid != null) {
					JSONObject item = sceneSetting.optJSONObject(key);
					// modifiedTimestamp only grows: it keeps the largest "ModifiedTimestamp" seen
					// across all merged entries. The key is then removed so it is not stored in
					// the setting.
					double timestamp = item.optDouble("ModifiedTimestamp", 0);
					modifiedTimestamp = Math.max(modifiedTimestamp, timestamp);
					item.remove("ModifiedTimestamp");
					
					// An entry that is empty once that key is removed deletes the device from the
					// scene. For example, {"ModifiedTimestamp": 5} removes the entry and still
					// raises modifiedTimestamp to at least 5.
					if (item.length() == 0) {
						scene.remove(uuid);
					}
					else {
						scene.put(uuid, item.toString());
					}
				}
			}
		}
	}
	
	public void send(JSONObject changes, UuidResultListener cb) {
		
		// Only wraps the changes under "Scene"; local fields change only when a later update
		// arrives.
		JSONObject sceneUpdate = new JSONObject();
		try {
			sceneUpdate.put("Scene", changes);
		} catch (JSONException ignored) {}
		
		getClient().updateScene(sid, sceneUpdate, cb);
	}

	public void setPower(boolean on) {

		this.power = on;
	}
	
	@Override
	public synchronized boolean applyJson(JSONObject fields, boolean override) {
		
		// Unlike Device.applyJson, this stores both timestamps even when they are not positive,
		// and it reads fields without a null check.
		double newTimestamp = fields.optDouble("Timestamp", powerTimestamp);
		double newServerTimestamp = fields.optDouble("ServerTimestamp", powerServerTimestamp);

		if (override || ComparisonResult.equal()
					.compare(powerTimestamp, newTimestamp)
					.compare(powerServerTimestamp, newServerTimestamp)
					.signum() <= 0) {
			applyPower(fields.optInt("Power", getPowerLevel()));
			powerTimestamp = newTimestamp;
			powerServerTimestamp = newServerTimestamp;
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public String getDisplayName(Context ctx) {
		
		String name = super.getName();
		if (name == null || name.trim().isEmpty()) {
			// A blank or null name falls back to the type's localized name, so ctx must be
			// non-null here.
			name = ctx.getString(type.nameid);
		}
		return name;
	}

	@Override
	public JSONObject toJson() {
		
		JSONObject json = new JSONObject();
		try {
			json.put("Power", getPowerLevel());
		} catch (JSONException ignored) {}
		return json;
	}
	
	public void requestPower(boolean on) {

		JSONObject changes = new JSONObject();
		try {
			changes.put("Power", on ? 0 : 255);
		} catch (JSONException ignored) {}

		// Local power, turning off the other scenes (only when switching on) and the update notice
		// all happen only when sendRequest returns true.
		if (getClient().sendRequest(5, sid, changes, null)) {
			setPower(on);
			if (on) {
				((SceneTable) getTable()).deactivateOthers(sid);
			}
			getClient().notifyUpdated();
		}
	}
	
	public void removeMissingDevices() {
		
		Set exists = getHome().getDeviceIds();
		if (exists != null) {
			// Removing from the key set removes the settings of devices the home no longer has.
			scene.keySet().retainAll(exists);
		}
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	/**
	 * Object.clone is shallow, so the copy shares the scene map with the original, and an update
	 * on either one changes both.
	 */
	public Scene copy() {
		
		Scene copy = null;
		try {
			copy = (Scene) super.clone();
		}
		catch (CloneNotSupportedException ex) {}
		return copy;
	}
	
	@Override
	public boolean isReady() {
		
		return true;
	}

	public SceneType getType() {
		return type;
	}

	public boolean isPower() {
		return power;
	}

	public double getModifiedTimestamp() {
		return modifiedTimestamp;
	}
	
	public double getPowerTimestamp() {
		return powerTimestamp;
	}

	public double getPowerServerTimestamp() {
		return powerServerTimestamp;
	}
	
	public Map getScene() {
		
		// A read-only view that follows later changes to the map.
		return Collections.unmodifiableMap(scene);
	}
}
