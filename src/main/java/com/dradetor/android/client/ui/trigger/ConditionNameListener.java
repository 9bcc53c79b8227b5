package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.ui.dialog.ChoiceCallback;
import com.dradetor.android.client.util.ClientUtils;

class ConditionNameListener implements ChoiceCallback {

	final ConditionFieldActivity activity;

	ConditionNameListener(ConditionFieldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object item, String name) {

		onNameChosen((String) item, name);
	}

	/**
	 * The chosen alias name goes into value. Marked edited only when it differs, using a
	 * null-safe compare.
	 */
	public void onNameChosen(String aliasName, String name) {

		if (!ClientUtils.equalsNullSafe(activity.value, aliasName)) {
			activity.markEdited();
		}

		activity.value = aliasName;
		activity.refreshViews();
	}
}
