package com.dradetor.android.client.ui.fragment;

import com.dradetor.android.client.constant.Rejection;

import java.util.UUID;

/**
 * Result handler for changePassword. It runs the base handling first, then closes the screen or
 * re-shows the done item.
 */
class ModifyPasswordCallback extends ModifyResultCallback {

  final ModifyPasswordFragment fragment;

  ModifyPasswordCallback(ModifyPasswordFragment fragment) {
    super(fragment);
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(int requestCode, UUID aid) {
    super.onSuccess(requestCode, aid);
    // Runs after the base handler so its work happens before the activity finishes.
    fragment.getActivity().finish();
  }

  @Override
  public void onRejected(int requestCode, UUID aid, Rejection reason) {
    super.onRejected(requestCode, aid, reason);
    // Restores the done item hidden when the request was sent.
    fragment.setDoneVisible(true);
  }
}
