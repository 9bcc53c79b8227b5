/*
 * ChoiceCallback for on/off style choices: the picked String replaces ConditionFieldActivity.value
 * and the views are refreshed.
 */
package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.ui.dialog.ChoiceCallback;
import com.dradetor.android.client.util.ClientUtils;

class ToggleValueListener implements ChoiceCallback {

	final ConditionFieldActivity activity;

	ToggleValueListener(ConditionFieldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object item, String name) {

		// The display name is ignored; only the item, cast to String, is used.
		onValueChosen((String) item, name);
	}

	/**
	 * The chosen toggle value goes into value. Marked edited only when it differs, using a
	 * null-safe compare.
	 */
	public void onValueChosen(String value, String name) {

		if (!ClientUtils.equalsNullSafe(activity.value, value)) {
			activity.markEdited();
		}

		activity.value = value;
		activity.refreshViews();
	}
}
