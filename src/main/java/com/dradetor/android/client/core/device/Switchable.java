/*
 * Models a device with a power flag carried in the "Power" JSON field, where 0 means on and 255
 * means off. Updates parse that field, toJson writes it back, and sendPower sends it and records
 * the value locally only when the request succeeds. The online state mirrors the power flag.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Switchable extends MutableDevice {
	private static final long serialVersionUID = 1156667724981348294L;

	private boolean power;

	public Switchable(UUID deviceId, DeviceType type, JSONObject json) {
		super(deviceId, type, json);
	}

	@Override
	public boolean isReady() {
		return true;
	}

	public void setPower(boolean value) {
		this.power = value;
		markPending();
	}

	@Override
	public synchronized boolean applyJson(JSONObject json, boolean isFullDeviceTable) {
		if (!super.applyJson(json, isFullDeviceTable)) {
			return false;
		}

		try {
			// Any non-zero value reads as off; a missing field throws, is caught, and leaves the
			// previous flag.
			this.power = json.getInt("Power") == 0;
		} catch (JSONException e) {
		}

		return true;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Power", toPowerValue(power));
		} catch (JSONException e) {
		}
		return json;
	}

	// The device reports 0 for on and 255 for off.
	private static int toPowerValue(boolean value) {
		return value ? 0 : 0xff;
	}

	public void sendPower(boolean value) {
		JSONObject json = new JSONObject();
		try {
			json.put("Power", toPowerValue(value));
		} catch (JSONException e) {
		}

		// The flag changes only after the request is accepted, so a failed send leaves it as it
		// was.
		if (getClient().sendRequest(1, aid, json, null)) {
			setPower(value);
			getClient().notifyUpdated();
		}
	}

	@Override
	public boolean isOnline() {
		return getPower();
	}

	public boolean getPower() {
		return power;
	}

	public void togglePower() {
		// Sends the opposite of the flag currently held, not of the device's reported state.
		sendPower(!power);
	}
}
