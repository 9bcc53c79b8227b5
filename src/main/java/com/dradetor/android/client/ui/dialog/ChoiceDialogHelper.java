package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.support.v7.a.af;

/**
 * Helper functions to display a choice dialog.
 */
public class ChoiceDialogHelper {
	
	/**
	 * labels and values are matched by index, so values must be at least as long as labels.
	 */
	public static void showChoiceDialog(Activity activity, String[] labels, Object[] values, ChoiceCallback callback) {
		af builder = new af(activity);
		builder.a(labels, new ChoiceClickListener(callback, values, labels));
		builder.c();
	}
}
