/*
 * Shows a spinning indicator with a message and reports confirm or cancel to the launching
 * activity. Static fields tie one dialog to one listener. start records the listener and launches
 * the dialog, and onStart and onDestroy track the visible instance. dismissFor closes that
 * instance, or flags it so that a dialog not yet resumed closes in onResume.
 */
package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.qhome.R;

/**
 * Display a progress dialog for a given activity. When the dialog is
 * confirmed or cancelled, the callback function of the activity is invoked.
 */
public class ProgressDialogActivity extends AlertDialogActivity {

	private static ProgressListener listener = null;
	private static ProgressDialogActivity activeInstance = null;
	private static boolean dismissRequested = false;
	
	public ProgressDialogActivity() {
		
	}
	
	public static void start(Activity activity, int msgId, int positiveBtn, int negativeBtn) {
		// The launching activity must implement ProgressListener, or this cast throws
		// ClassCastException.
		listener = (ProgressListener) activity;
		dismissRequested = false;
		Intent intent = new Intent(activity, ProgressDialogActivity.class);
		intent.putExtra(IntentExtras.messageExtra, msgId);
        if (positiveBtn != 0) {
			intent.putExtra(IntentExtras.posButtonExtra, positiveBtn);
		}
		// Because extras are present, an absent positive key hides that button. The negative
		// button falls back to the system Cancel label.
		intent.putExtra(IntentExtras.negButtonExtra,
				negativeBtn == 0 ? android.R.string.cancel : negativeBtn);
		activity.startActivity(intent);
	}
	
	public static void dismissFor(ProgressListener target) {
		// A stale target is ignored, for example an activity whose listener was replaced by a
		// later start.
		if (listener == target) {
			dismissRequested = true;
			if (activeInstance != null) {
				activeInstance.finish();
			}
		}
	}
	
	@Override
	protected void onConfirm() {
		listener.onConfirmed();
		super.onConfirm();
	}

	@Override
	protected void onCancel() {
		listener.onCancelled();
		super.onCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any icon that AlertDialogActivity set from the extras.
		setIconResource(R.drawable.progress_indicator);
		setIconAnimation(R.anim.progress_indicator);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activeInstance == this) {
			activeInstance = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		readMessageExtra(intent);
		applyButtonExtras(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dismissRequested) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		activeInstance = this;
	}
}
