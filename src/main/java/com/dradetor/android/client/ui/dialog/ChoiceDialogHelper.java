/*
 * Shows a plain list built from labels. Tapping an item dismisses the dialog and reports the
 * matching value through the callback; cancelling reports nothing.
 */
package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Helper functions to display a choice dialog.
 */
public class ChoiceDialogHelper {
	
	public static void showChoiceDialog(Activity activity, String[] labels, Object[] values, ChoiceCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(labels, new ChoiceClickListener(callback, values, labels));
		builder.show();
	}
}
