/*
 * Tracks replies to commands sent from ACModelActivity, and enables its confirm button only after
 * two successes with no rejection between them.
 */
package com.dradetor.android.client.ui.device;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;

import java.util.UUID;

class ACModelStateCallback implements UuidResultListener
{
	final ACModelActivity activity;
	
	ACModelStateCallback(ACModelActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int id, UUID sid)
	{
		activity.resetSendButton();
		// Example: a success sets pending, and a second success finds it set and enables confirm.
		// A rejection clears it, so two more successes are needed.
		if (activity.pending)
		{
			activity.confirmButton.setEnabled(true);
		}
		activity.pending = true;
	}
	
	@Override
	public void onRejected(int id, UUID sid, Rejection reason)
	{
		activity.resetSendButton();
		activity.pending = false;
	}
}
