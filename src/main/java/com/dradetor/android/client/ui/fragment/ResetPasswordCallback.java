package com.dradetor.android.client.ui.fragment;

import android.app.Activity;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.UUID;

/**
 * Result of resetPassword.
 */
class ResetPasswordCallback implements UuidResultListener {

  final ResetPasswordFragment fragment;

  ResetPasswordCallback(ResetPasswordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(int requestCode, UUID aid) {
    // A screen left while the request was pending has no activity to report to.
    if (fragment.getActivity() == null) {
      return;
    }
    ClientUtils.showOperationDone(fragment.getActivity());
    // RESULT_OK makes SmsCodeFragment finish with OK too, which in turn closes
    // ModifyPasswordFragment's screen.
    fragment.getActivity().setResult(Activity.RESULT_OK);
    fragment.getActivity().finish();
  }

  @Override
  public void onRejected(int requestCode, UUID aid, Rejection reason) {
    // A screen left while the request was pending has no activity to report to.
    if (fragment.getActivity() == null) {
      return;
    }
    // Lets the user retry after a rejection.
    fragment.setDoneVisible(true);
    ClientUtils.showRejection(fragment.getActivity(), reason,
        R.string.modify_operation_failed);
  }
}
