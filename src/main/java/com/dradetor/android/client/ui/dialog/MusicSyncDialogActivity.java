package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.ui.device.MusicSystemActivity;
import com.dradetor.android.qhome.R;

/**
 * It is used to display a sync progress dialog.
 */
public class MusicSyncDialogActivity extends BaseDialogActivity {

	/**
	 * Static and shared across instances. finishSync clears it, so the progress-100 intent that
	 * follows closes the dialog.
	 */
	static MusicSystemActivity syncActivity = null;
    /**
     * Set from the first start until the dialog stops. While it is set, start also forwards
     * progress of 100 or more, so the open dialog closes.
     */
    private static boolean syncing = false;
    private ProgressBar progressBar;
	
	public MusicSyncDialogActivity() {
		
	}
	
	/**
	 * A first call with progress of 100 or more opens nothing, because there is no dialog to
	 * close.
	 */
	public static void start(MusicSystemActivity activity, int progress) {
		// start for progress below 100, or for any progress while syncing.
		if (progress < 100 || syncing) {
			syncActivity = activity;
			syncing = true;
			Intent intent = new Intent(syncActivity, MusicSyncDialogActivity.class);
			intent.putExtra(IntentExtras.musicProgressExtra, progress);
			activity.startActivity(intent);
		}
	}
	
	// close the sync progress dialog.
    public static void finishSync() {
		if (syncActivity != null && syncing) {
			Activity activity = syncActivity;
			syncActivity = null;
			Intent intent = new Intent(activity, MusicSyncDialogActivity.class);
	        intent.putExtra(IntentExtras.musicProgressExtra, 100);
	        activity.startActivity(intent);
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// finish the music system activity on a later pass of the message loop.
		(new Handler()).post(new FinishSyncRunnable(this));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sync);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_sync);
		
		// The first progress value goes through the same path as later updates.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// tied to sync activity
		if (syncActivity == null) {
			finish();
		}
		int progress = intent.getIntExtra(IntentExtras.musicProgressExtra, 0);
		if (progress < 100) {
			progressBar.setProgress(progress);
		} else {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once the dialog leaves the screen, later start calls need progress below 100 to reopen
		// it.
		syncing = false;
		finish();
	}

}
