/*
 * Trigger field for the Power key; match reports whether a condition amounts to the device being
 * on.
 */
package com.dradetor.android.client.ui.descriptor;

import com.dradetor.android.client.ui.descriptor.format.Format;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;

final class PowerField extends TriggerField {
	PowerField(int nameRes, Format format) {
		super(nameRes, format);
	}

	static final String KEY = "Power";

	@Override
	public int match(int operator, String value) {
		int power = (Integer) format.parse(value);
		// Returns 1 when (value is 0) equals (operator is 0). Example: operator 0 with "0", or
		// operator 1 with "255", gives 1; the other two pairs give 0.
		return power == 0 == (operator == 0) ? 1 : 0;
	}
}
