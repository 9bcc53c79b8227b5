/*
 * ChoiceCallback for the field picker of ConditionFieldActivity: the chosen item is cast to String
 * and passed to onFieldSelected, which flags an edit on change and stores the value through
 * setField.
 */
package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.ui.dialog.ChoiceCallback;
import com.dradetor.android.client.util.ClientUtils;

class FieldSelectListener implements ChoiceCallback {

	final ConditionFieldActivity activity;

	FieldSelectListener(ConditionFieldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object item, String name) {

		// The display name is passed along, but onFieldSelected does not use it.
		onFieldSelected((String) item, name);
	}

	/**
	 * Marked edited only when the field changes, using a null-safe compare. The field is
	 * stored and views refresh either way.
	 */
	public void onFieldSelected(String value, String display) {

		if (!ClientUtils.equalsNullSafe(activity.field, value)) {
			activity.markEdited();
		}

		activity.setField(value);
		activity.refreshViews();
	}
}
