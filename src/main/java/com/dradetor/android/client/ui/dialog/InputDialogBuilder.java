/*
 * Builds the launch intent for the text input dialog, with OK and Cancel preset.
 */
package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;

import java.io.Serializable;

/**
 * An activity intent builder for InputDialogActivity.
 */
public class InputDialogBuilder extends DialogIntentBuilder {

	public InputDialogBuilder(Activity activity) {
		super(activity, InputDialogActivity.class);
		// Set here so that later setPositiveText or setNegativeText calls overwrite these same
		// keys.
		setOkButton();
		setCancelButton();
	}
	
	public InputDialogBuilder(Fragment fragment) {
		super(fragment, InputDialogActivity.class);
		setOkButton();
		setCancelButton();
	}
	
	/**
	 * A CharSequence is shown as text and an Integer as a string resource id.
	 */
	public InputDialogBuilder setTitle(Serializable titleOrRes) {
		intent.putExtra(IntentExtras.titleExtra, titleOrRes);
		return this;
	}
	
	public InputDialogBuilder setInitialText(String text) {
		intent.putExtra(IntentExtras.contentExtra, text);
		return this;
	}
}
