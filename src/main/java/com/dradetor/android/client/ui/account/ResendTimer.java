/*
 * Countdown for the SMS screen's resend button. Each tick shows the label with the whole seconds
 * left, and onFinish restores the plain label and re-enables the button.
 */
package com.dradetor.android.client.ui.account;

import android.os.CountDownTimer;

import com.dradetor.android.qhome.R;

class ResendTimer extends CountDownTimer {

  final AccountSMSCodeActivity activity;

  ResendTimer(final AccountSMSCodeActivity activity, final long millisInFuture, final long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish() {
    activity.resendButton.setText(activity.getString(R.string.label_account_resend));
    activity.setButtonActive(true, activity.resendButton);
  }

  @Override
  public void onTick(final long millisUntilFinished) {
    // Integer division truncates, so 59400 ms left shows "59s".
    activity.resendButton.setText(activity.getString(R.string.label_account_resend) + " "
            + millisUntilFinished / 1000 + "s");
  }
}
