/*
 * Describes binary sensors whose status JSON carries SensorState, where 1 means detected and
 * anything else means undetected. The shared instances differ only in the pair of condition
 * strings they hold. Each instance's SensorStateField reads that pair back through its owner
 * reference to phrase trigger conditions. describe uses the same generic detected/undetected text
 * for every sensor kind.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.StateSensor;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public class SensorDescriptor extends DeviceDescriptor {
	/**
	 * Each instance pairs a detected and an undetected condition string, and both are filled with
	 * the sensor's display name.
	 */
	public static final DeviceDescriber bodyDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_body_detected, R.string.trigger_cond_str_sensor_body_undetected);
	public static final DeviceDescriber smokeDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_smoke_detected, R.string.trigger_cond_str_sensor_smoke_undetected);
	public static final DeviceDescriber gasDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_gas_detected, R.string.trigger_cond_str_sensor_gas_undetected);
	public static final DeviceDescriber windRainDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_wind_rain_detected, R.string.trigger_cond_str_sensor_wind_rain_undetected);
	public static final DeviceDescriber irDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_ir_detected, R.string.trigger_cond_str_sensor_ir_undetected);
	public static final DeviceDescriber emergencyDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_emergency_detected, R.string.trigger_cond_str_sensor_emergency_undetected);
	public static final DeviceDescriber gestureDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_gesture_detected, R.string.trigger_cond_str_sensor_gesture_undetected);
	public static final DeviceDescriber magneticDetected = new SensorDescriptor(R.string.trigger_cond_str_sensor_magnetic_detected, R.string.trigger_cond_str_sensor_magnetic_undetected);

	private static final List keys = listOf("SensorState");

	/**
	 * Read by SensorStateField.buildCondition rather than by this class.
	 */
	final int detectedRes;
	final int undetectedRes;

	/**
	 * This initializer runs before the constructor assigns detectedRes and undetectedRes. It works
	 * only because the field and the format keep the owner reference and read those values later.
	 * The format lists undetected at index 0 and detected at index 1, matching the SensorState
	 * values.
	 */
	private final TriggerField stateField = new SensorStateField(this, R.string.field_sensor_state,
			new SensorStateFormat(this, R.string.sensor_state_undetected, R.string.sensor_state_detected));

	private SensorDescriptor(int detectedRes, int undetectedRes) {
		this.detectedRes = detectedRes;
		this.undetectedRes = undetectedRes;
	}

	@Override
	public TriggerField getField(String key) {
		// The constant comes first in the equals call, so a null key reaches the inherited
		// getField instead of throwing here.
		if ("SensorState".equals(key)) return stateField;
		return super.getField(key);
	}

	@Override
	public String describe(Context context, DataAccess dataAccess, JSONObject info, Device device) {
		// A missing key counts as 0, and any value other than 1 counts as undetected.
		boolean detected = info.optInt("SensorState", 0) == 1;
		return context.getString(detected ? R.string.sensor_state_detected : R.string.sensor_state_undetected);
	}

	@Override
	public List getKeys() {
		return keys;
	}

	@Override
	protected int getOnValue(Device device) {
		// The cast fails for a device that is not a StateSensor.
		return ((StateSensor) device).isOn() ? 1 : 0;
	}
}
