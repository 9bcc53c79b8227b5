/*
 * Holds a scene panel's device UUIDs, one per position, read from the "Panel" array of device JSON
 * and sent back as strings. Entries that cannot be parsed, or are unassigned, are held as null,
 * and the panel counts as online when at least one position is assigned.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.data.Device;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenePanel extends Device {
	private static final long serialVersionUID = -4621287490076312199L;

	private static final String KEY_PANEL = "Panel";

	private UUID[] panel;

	public ScenePanel(UUID deviceId, JSONObject device) {
		super(deviceId, DeviceType.SCENE_PANEL, device);
		// Without a Panel array the panel starts with no positions.
		if (panel == null)
			panel = new UUID[0];
	}

	@Override
	public synchronized boolean applyJson(JSONObject json, boolean isFullDeviceTable) {
		boolean dataApplied = super.applyJson(json, isFullDeviceTable);
		if (dataApplied) {
			// The positions are replaced only when the update carries a Panel array; otherwise the
			// previous ones stay.
			JSONArray panelJson = json.optJSONArray(KEY_PANEL);
			if (panelJson != null) {
				UUID[] panelUuids = new UUID[panelJson.length()];
				for (int i = 0; i < panelUuids.length; ++i) {
					try {
						panelUuids[i] = UUID.fromString(panelJson.optString(i));
					} catch (IllegalArgumentException ex) {
						// An unparsable entry keeps its position as null so later indexes do not
						// shift.
						panelUuids[i] = null;
					}
				}
				this.panel = panelUuids;
			}
		}
		return dataApplied;
	}

	@Override
	public boolean isOnline() {
		for (UUID uuid : panel) {
			if (uuid != null) {
				return true;
			}
		}
		return false;
	}

	public void sendPanel(UUID[] newPanel) {
		JSONObject json = new JSONObject();
		try {
			JSONArray panelJson = new JSONArray();
			for (UUID uuid : newPanel) {
				// Null positions go out as empty strings, keeping the array length equal to the
				// panel size.
				panelJson.put(uuid != null ? uuid.toString() : "");
			}
			json.put(KEY_PANEL, panelJson);
		} catch (JSONException e) {
		}

		// This call leaves the locally held panel unchanged.
		getClient().sendRequest(14, aid, json, null);
	}

	public UUID[] getPanel() {
		// A copy is returned so callers cannot alter the held array.
		return panel.clone();
	}
}
