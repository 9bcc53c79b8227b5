/*
 * Describes devices with a single Power key, where 0 means on and 255 means off. describe shows
 * the on/off text, and describeTrigger picks an open or a close message filled with the device id.
 * The Power key resolves to a shared PowerField.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.descriptor.format.PowerFormat;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public class PowerDescriptor extends ActionDescriber {
	public static final DeviceDescriber INSTANCE = new PowerDescriptor();
	private static final List keys = listOf(PowerField.KEY);

	private static final TriggerField powerField = new PowerField(
			R.string.field_power, PowerFormat.INSTANCE);

	private PowerDescriptor() {
	}

	/**
	 * A missing key defaults to 255, so a device that reports no Power reads as off.
	 */
	private int getPower(JSONObject info) {
		return info.optInt(PowerField.KEY, 255);
	}

	private boolean isOn(JSONObject info) {
		return getPower(info) == 0;
	}

	@Override
	public TriggerField getField(String key) {
		return key.equals(PowerField.KEY) ? powerField : super.getField(key);
	}

	@Override
	public String describeTrigger(Context context, DataAccess dataAccess,
			String deviceId, JSONObject info, Device device) {
		// Any value other than 0, including the 255 default, selects the close message.
		return context.getString(isOn(info) ? R.string.trigger_action_device_open
				: R.string.trigger_action_device_close, deviceId);
	}

	@Override
	public String describe(Context context, DataAccess dataAccess,
			JSONObject info, Device device) {
		return powerField.format(context, getPower(info));
	}

	@Override
	public List getKeys() {
		return keys;
	}
}
