/*
 * Adds icon and message extras to the launch intent, under the keys that AlertDialogActivity reads
 * in onCreate.
 */
package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;

import java.io.Serializable;

/**
 * An activity intent builder for AlertDialogActivity.
 */
public class AlertDialogBuilder extends DialogIntentBuilder {

	public AlertDialogBuilder(Activity activity) {
		super(activity, AlertDialogActivity.class);
		
	}

	public AlertDialogBuilder(Fragment fragment) {
		super(fragment, AlertDialogActivity.class);
	}
	
	public AlertDialogBuilder setIconResource(int icon) {
		intent.putExtra(IntentExtras.iconExtra, icon);
		return this;
	}
	
	/**
	 * A String or other CharSequence is shown as text and an Integer as a string resource id. Any
	 * other type hides the message.
	 */
	public AlertDialogBuilder setMessage(Serializable msg) {
		intent.putExtra(IntentExtras.messageExtra, msg);
		return this;
	}
}
