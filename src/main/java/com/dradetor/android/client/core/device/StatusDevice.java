/*
 * Keeps a device's status as an int array indexed by the ordinal of each key from statusKeys(),
 * read from JSON fields named after those keys. applyJson allocates the array on its first
 * successful call, so reading, setting, serializing and copying rely on that having happened.
 * sendStatus sends a set of values and, only if the request succeeds, stores them locally, marks
 * the device pending and notifies the client.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class StatusDevice extends MutableDevice {
	private static final long serialVersionUID = 1271214925258653231L;

	private int[] status;

	protected StatusDevice(UUID deviceId, DeviceType type, JSONObject device) {
		super(deviceId, type, device);
	}

	abstract protected Enum<?>[] statusKeys();

	public StatusDevice copyStatus() {
		StatusDevice device = (StatusDevice) super.copyDevice();
		// The array is cloned so the copy and the original do not share status values.
		device.status = this.status.clone();
		return device;
	}

	@Override
	public MutableDevice copyDevice() {
		return copyStatus();
	}

	public int getStatus(Enum<?> key) {
		return status[key.ordinal()];
	}

	protected void sendStatus(int code, Map<? extends Enum<?>, Integer> status) {
		JSONObject json = new JSONObject();
		try {
			for (Enum<?> key : status.keySet()) {
				// Field names are the enum constant names, the same ones applyJson reads.
				json.put(key.name(), status.get(key));
			}
		} catch (JSONException e) {
		}

		if (getClient().sendRequest(code, aid, json, null)) {
			for (Enum<?> key : status.keySet()) {
				setStatus(key, status.get(key));
			}
			getClient().notifyUpdated();
		}
	}

	public void setStatus(Enum<?> key, int value) {
		status[key.ordinal()] = value;
		markPending();
	}

	@Override
	public synchronized boolean applyJson(JSONObject json, boolean isFullDeviceTable) {
		if (!super.applyJson(json, isFullDeviceTable)) {
			return false;
		}

		if (this.status == null) {
			this.status = new int[statusKeys().length];
		}
		for (Enum<?> key : statusKeys()) {
			int index = key.ordinal();
			// A key missing from the update keeps its value; for example, with keys A and B and
			// JSON {"A":3}, only A changes.
			this.status[index] = json.optInt(key.name(), this.status[index]);
		}
		return true;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			for (Enum<?> key : statusKeys()) {
				json.put(key.name(), status[key.ordinal()]);
			}
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	public Object clone() {
		return copyStatus();
	}
}
