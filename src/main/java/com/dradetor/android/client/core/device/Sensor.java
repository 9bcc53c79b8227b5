package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.data.Device;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Base class for sensor devices. Every sensor reports itself as a sensor.
 */
public abstract class Sensor extends Device {
	private static final long serialVersionUID = 8492326836128048019L;

	protected Sensor(UUID deviceId, DeviceType type, JSONObject flags) {
		super(deviceId, type, flags);
	}

	@Override
	public boolean isSensor() {
		return true;
	}
}
