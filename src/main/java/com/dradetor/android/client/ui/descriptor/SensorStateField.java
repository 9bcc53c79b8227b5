/*
 * Trigger field for SensorState. It phrases conditions with the owning sensor's own detected or
 * undetected string instead of the generic operator template.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.descriptor.format.Format;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;

class SensorStateField extends TriggerField {
	final SensorDescriptor owner;

	SensorStateField(SensorDescriptor owner, int resNameField, Format format) {
		super(resNameField, format);
		this.owner = owner;
	}

	private boolean matchesState(int operator, String value) {
		// True when the condition amounts to detected: operator 0 with "1", or operator 1 with
		// "0". A non-integer value makes parse throw NumberFormatException.
		return ((Integer) format.parse(value)) == 1 == (operator == 0);
	}

	@Override
	public int match(int operator, String value) {
		return matchesState(operator, value) ? 1 : 0;
	}

	@Override
	public String buildCondition(Context context, Device device, int operator, String value) {
		boolean equal = matchesState(operator, value);
		String sensor = device.getDisplayName(context);
		// The chosen string gets the device's display name as its argument.
		int resString = equal ? owner.detectedRes : owner.undetectedRes;
		return context.getString(resString, sensor);
	}
}
