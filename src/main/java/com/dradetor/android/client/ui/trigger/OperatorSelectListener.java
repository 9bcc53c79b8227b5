/*
 * ChoiceCallback for the comparison operator: the picked Integer item is written to
 * ConditionFieldActivity.op and the views are refreshed, with an edit flagged first on a change.
 */
package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.ui.dialog.ChoiceCallback;

class OperatorSelectListener implements ChoiceCallback {

	final ConditionFieldActivity activity;

	OperatorSelectListener(ConditionFieldActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the chosen comparison in op and refreshes views. Marked edited first when the
	 * check below sees a change.
	 */
	public void onOperatorSelected(Integer value, String display) {

		if (activity.op != value) {
			activity.markEdited();
		}

		activity.op = value;
		activity.refreshViews();
	}

	@Override
	public void onItemSelected(Object item, String name) {

		// An item that is not an Integer throws ClassCastException at this cast.
		onOperatorSelected((Integer) item, name);
	}
}
