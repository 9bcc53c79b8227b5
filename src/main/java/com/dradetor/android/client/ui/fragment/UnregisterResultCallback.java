package com.dradetor.android.client.ui.fragment;

import android.app.Activity;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.UUID;

class UnregisterResultCallback implements UuidResultListener {

	final UnregisterConfirmFragment owner;

	UnregisterResultCallback(UnregisterConfirmFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(int reqId, UUID id) {
		// A screen left while the request was pending has no activity to report to.
		if (owner.getActivity() == null) {
			return;
		}
		ClientUtils.showOperationDone(owner.getActivity());

		// RESULT_OK reports the unregistration to the caller before this activity closes.
		owner.getActivity().setResult(Activity.RESULT_OK);
		owner.confirmButton.setClickable(true);
		owner.getActivity().finish();
	}

	@Override
	public void onRejected(int reqId, UUID id, Rejection error) {
		// A screen left while the request was pending has no activity to report to.
		if (owner.getActivity() == null) {
			return;
		}
		// Re-enabled so the user can retry after a rejection.
		owner.confirmButton.setClickable(true);
		ClientUtils.showRejection(owner.getActivity(), error, R.string.modify_operation_failed);
	}

}
