/*
 * Pairs a field-name resource with the Format that parses its values, formats them and names its
 * operators. buildCondition combines all of these into one condition sentence.
 */
package com.dradetor.android.client.ui.descriptor.format;

import android.content.Context;

import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.qhome.R;

public class TriggerField {
	public final int nameRes;
	public final Format format;

	public TriggerField(int nameRes, Format format) {
		this.nameRes = nameRes;
		this.format = format;
	}

	public int match(int operator, String str) {
		// Base answer; PowerField and SensorStateField override it.
		return 0;
	}

	public Object parseValue(String str) {
		return format.parse(str);
	}

	public String format(Context context, Object val) {
		return format.format(context, val);
	}

	public String getName(Context context) {
		return context.getString(nameRes);
	}

	public String buildCondition(Context context, Device device, int operator, String value) {
		String propertyName = getName(context);
		int strRes = format.getStrRes(operator);
		// Parsing and then formatting turns the stored string into display text. For example, "22"
		// for the heating temperature becomes the rfh_temp label for 22.
		String strValue = format(context, parseValue(value));
		// The arguments go in this order: device name, field name, operator text, value text.
		return context.getString(R.string.trigger_cond_str,
				device.getName(), propertyName, context.getString(strRes), strValue);
	}
}
