/*
 * ChoiceCallback that writes a String picked in a dialog straight into
 * ConditionFieldActivity.value, flags an edit when it changes, then refreshes the views.
 */
package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.ui.dialog.ChoiceCallback;
import com.dradetor.android.client.util.ClientUtils;

class FloatValueListener implements ChoiceCallback {

	final ConditionFieldActivity activity;

	FloatValueListener(ConditionFieldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object item, String name) {

		// An item that is not a String throws ClassCastException here.
		onValueChosen((String) item, name);
	}

	/**
	 * Marked edited only when the value changes, using a null-safe compare. It is stored
	 * either way.
	 */
	public void onValueChosen(String value, String display) {

		if (!ClientUtils.equalsNullSafe(activity.value, value)) {
			activity.markEdited();
		}

		activity.value = value;
		activity.refreshViews();
	}
}
