/*
 * Tracks a sensor's on/off state from the "SensorState" field of device JSON, reporting on only
 * when the value is exactly 1. Each successful update also invalidates the owning device table's
 * cache.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.data.DeviceTable;

import java.util.UUID;

import org.json.JSONObject;

public class StateSensor extends Sensor {
	private static final long serialVersionUID = -3659844237799732844L;

	private static final String KEY_SENSOR_STATE = "SensorState";

	private int state;

	public StateSensor(UUID deviceId, DeviceType type, JSONObject device) {
		super(deviceId, type, device);
	}

	@Override
	public synchronized boolean applyJson(JSONObject json, boolean isFullDeviceTable) {
		if (super.applyJson(json, isFullDeviceTable)) {
			// A missing SensorState keeps the previous state instead of resetting it to 0.
			this.state = json.optInt(KEY_SENSOR_STATE, this.state);

			DeviceTable table = (DeviceTable) getTable();
			// Without an owning table there is no cache to clear.
			if (table != null) {
				table.invalidateCache();
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean hasSensor() {
		return true;
	}

	@Override
	public StateSensor asStateSensor() {
		return this;
	}

	public boolean isOn() {
		return this.state == 1;
	}
}
