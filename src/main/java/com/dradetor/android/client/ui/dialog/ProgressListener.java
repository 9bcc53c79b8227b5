package com.dradetor.android.client.ui.dialog;

/**
 * It listens for progress dialog callbacks.
 */
public interface ProgressListener {
	
	/**
	 * Both callbacks run before the dialog finishes. onCancelled also runs on back.
	 */
	void onConfirmed();
	
	void onCancelled();
}
