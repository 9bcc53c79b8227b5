package com.dradetor.android.client.ui.fragment;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.UUID;

/**
 * Shared listener for modify requests. It reports success, or the rejection with
 * modify_operation_failed, through the owner's activity.
 */
public class ModifyResultCallback implements UuidResultListener {

	final BaseFragment owner;

	public ModifyResultCallback(BaseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(int reqId, UUID u) {
		// A screen left while the request was pending has no activity to report to.
		if (owner.getActivity() == null) {
			return;
		}
		ClientUtils.showOperationDone(owner.getActivity());
	}

	@Override
	public void onRejected(int reqId, UUID u, Rejection rejection) {
		// A screen left while the request was pending has no activity to report to.
		if (owner.getActivity() == null) {
			return;
		}
		ClientUtils.showRejection(owner.getActivity(), rejection, R.string.modify_operation_failed);
	}

}
