/*
 * Finishes whatever MusicSyncDialogActivity.syncActivity holds when the posted task runs, if it is
 * still set.
 */
package com.dradetor.android.client.ui.dialog;

class FinishSyncRunnable implements Runnable {
	final MusicSyncDialogActivity activity;
	
	FinishSyncRunnable(MusicSyncDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (MusicSyncDialogActivity.syncActivity != null) {
			MusicSyncDialogActivity.syncActivity.finish();
		}
	}
}
