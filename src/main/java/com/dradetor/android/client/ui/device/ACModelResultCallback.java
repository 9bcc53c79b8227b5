/*
 * Handles the reply to the confirmation sent from ACModelActivity. On success it returns RESULT_OK
 * and closes the activity.
 */
package com.dradetor.android.client.ui.device;

import android.app.Activity;
import android.widget.Toast;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.qhome.R;

import java.util.UUID;

class ACModelResultCallback implements UuidResultListener
{
	final ACModelActivity activity;

	ACModelResultCallback(ACModelActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int id, UUID sid)
	{
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onRejected(int id, UUID sid, Rejection reason)
	{
		// On rejection the activity stays open. The reason is not shown, only a short failure
		// toast.
		Toast.makeText(this.activity, R.string.msg_confirm_fail, Toast.LENGTH_SHORT).show();
	}
}
