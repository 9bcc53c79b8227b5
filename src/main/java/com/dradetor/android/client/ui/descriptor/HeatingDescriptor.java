/*
 * Describes a floor-heating device whose status JSON is keyed by the names of the
 * RadiantFloorHeating.Status constants. The power, mode, temperature and fan-speed keys each map
 * to a shared TriggerField with its own format. describe shows only the power text unless power is
 * 0, and shows mode and temperature when it is. One instance is shared through INSTANCE.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.RadiantFloorHeating;
import com.dradetor.android.client.ui.descriptor.format.ChoiceFormat;
import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.PowerFormat;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public class HeatingDescriptor extends ActionDescriber {
	public static final DeviceDescriber INSTANCE = new HeatingDescriptor();
	/**
	 * Names of every Status constant in declaration order; getKeys returns this list.
	 */
	private static final List statuses = namesOf(RadiantFloorHeating.Status.values());

	private static final TriggerField powerField = new TriggerField(
			R.string.field_power, PowerFormat.INSTANCE);
	private static final TriggerField modeField = new TriggerField(
			R.string.field_mode, new ChoiceFormat(R.string.rfh_mode_cold,
					R.string.rfh_mode_warm, R.string.rfh_mode_cold_sleep,
					R.string.rfh_mode_warm_sleep));
	private static final TriggerField temperatureField = new TriggerField(
			R.string.field_temperature, new IntRangeFormat(5, 35,
					R.string.rfh_temp));
	private static final TriggerField fanSpeedField = new TriggerField(
			R.string.field_fan_speed, new ChoiceFormat(
					R.string.rfh_fs_auto, R.string.rfh_fs_low,
					R.string.rfh_fs_mid, R.string.rfh_fs_high));

	private HeatingDescriptor() {
	}

	private TriggerField fieldFor(RadiantFloorHeating.Status t) {
		switch (t) {
		case Power:
			return powerField;
		case Mode:
			return modeField;
		case Temperature:
			return temperatureField;
		case FanSpeed:
			return fanSpeedField;
		}
		return null;
	}

	@Override
	public TriggerField getField(String key) {
		// Status.valueOf throws IllegalArgumentException for a key that names no constant. A
		// constant with no field here gets null from fieldFor and goes to the inherited getField.
		TriggerField field = fieldFor(RadiantFloorHeating.Status.valueOf(key));
		return field == null ? super.getField(key) : field;
	}

	@Override
	public String describe(Context context, DataAccess dataAccess, JSONObject info, Device device) {
		// A missing Power key reads as 255, which PowerFormat shows as off. Any nonzero value
		// returns the power text, and a value other than 0 or 255 makes PowerFormat throw.
		int power = info.optInt(RadiantFloorHeating.Status.Power.name(), 255);
		if (power != 0) return powerField.format(context, power);

		// Power is 0 here. A missing Mode or Temperature reads as 0, which is the first mode
		// choice and a temperature of 0. Example: Mode 1 and Temperature 22 give the rfh_mode_warm
		// text, a comma, two spaces, then the rfh_temp text for 22.
		int mode = info.optInt(RadiantFloorHeating.Status.Mode.name());
		String modeDesc = modeField.format(context, mode);
		int temp = info.optInt(RadiantFloorHeating.Status.Temperature.name());
		return String.format("%s,  %s", modeDesc, temperatureField.format(context, temp));
	}

	@Override
	public List getKeys() {
		return statuses;
	}

	@Override
	public int getOnValue(Device device) {
		RadiantFloorHeating model = (RadiantFloorHeating) device;
		// Submodel 1 gives 3 when online and 2 when offline, submodel 2 gives 1 or 0, and any
		// other submodel gives 0. The cast fails for a device that is not a RadiantFloorHeating.
		switch (model.getSubmodel()) {
		case 1:
			return model.isOnline() ? 3 : 2;
		case 2:
			return model.isOnline() ? 1 : 0;
		default:
			return 0;
		}
	}
}
