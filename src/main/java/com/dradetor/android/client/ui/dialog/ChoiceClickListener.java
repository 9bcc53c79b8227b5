/*
 * Forwards a tap on a list dialog item to a ChoiceCallback, passing the value and label at the
 * tapped position.
 */
package com.dradetor.android.client.ui.dialog;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

	final ChoiceCallback callback;
	final Object[] values;
	final String[] labels;

	ChoiceClickListener(ChoiceCallback callback, Object[] values,
			String[] labels) {
		this.callback = callback;
		this.values = values;
		this.labels = labels;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Labels and values are parallel arrays, and values must be at least as long as labels.
		callback.onItemSelected(values[which], labels[which]);
	}
}
