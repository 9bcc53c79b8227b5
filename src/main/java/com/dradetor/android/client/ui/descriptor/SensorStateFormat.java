/*
 * Two-choice format for sensor state whose first choice, and so its default, is the detected entry
 * rather than the inherited index 0.
 */
package com.dradetor.android.client.ui.descriptor;

import com.dradetor.android.client.ui.descriptor.format.ChoiceFormat;

class SensorStateFormat extends ChoiceFormat {
	final SensorDescriptor owner;

	SensorStateFormat(SensorDescriptor owner, int... resources) {
		super(resources);
		this.owner = owner;
	}

	@Override
	public Integer firstChoice() {
		return 1; // index of the detected state
	}

	@Override
	public Object getDefault() {
		return firstChoice();
	}
}
