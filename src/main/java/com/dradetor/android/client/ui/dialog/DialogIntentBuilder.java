/*
 * Records button labels and a result value as extras on the launch intent, under the keys that
 * BaseDialogActivity reads in onCreate.
 */
package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.util.ActivityLauncher;

import java.io.Serializable;

/**
 * An activity intent builder for a dialog.
 */
public class DialogIntentBuilder extends ActivityLauncher {
	
	public DialogIntentBuilder(Activity activity, Class dialog) {
		super(activity, dialog);
	}
	
	public DialogIntentBuilder(Fragment fragment, Class dialog) {
		super(fragment, dialog);
	}

	public DialogIntentBuilder setOkButton() {
		// The resource id is boxed as an Integer, which setTextOrHide treats as a string resource.
		return setPositiveText(android.R.string.ok);
	}
	
	public DialogIntentBuilder setCancelButton() {
		return setNegativeText(android.R.string.cancel);
	}
	
	public DialogIntentBuilder setPositiveText(Serializable textOrRes) {
		intent.putExtra(IntentExtras.posButtonExtra, textOrRes);
		return this;
	}
	
	public DialogIntentBuilder setNegativeText(Serializable textOrRes) {
		intent.putExtra(IntentExtras.negButtonExtra, textOrRes);
		return this;
	}
	
	/**
	 * BaseDialogActivity returns this value under the same key when the dialog finishes through
	 * finishWithResult.
	 */
	public DialogIntentBuilder setResultValue(Serializable result) {
		intent.putExtra(IntentExtras.infoExtra, result);
		return this;
	}
}
