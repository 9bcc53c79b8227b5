/*
 * Singleton on/off format in which 255 is off and 0 is on.
 */
package com.dradetor.android.client.ui.descriptor.format;

import com.dradetor.android.qhome.R;

public class PowerFormat extends ToggleFormat {
	public static final Format INSTANCE = new PowerFormat();

	private PowerFormat() {
	}

	@Override
	public int[] getIndices() {
		// 255 comes first, so the inherited first choice and default is off.
		return new int[] { 255, 0 };
	}

	@Override
	public int getResource(int value) {
		switch (value) {
		case 255:
			return R.string.device_status_off;
		case 0:
			return R.string.device_status_on;
		default:
			// Any other value, such as 1, throws.
			throw new IllegalArgumentException();
		}
	}
}
