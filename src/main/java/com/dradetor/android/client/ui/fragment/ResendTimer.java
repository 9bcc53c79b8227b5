/*
 * Counts down the SMS resend delay for SmsCodeFragment. On each tick it writes the remaining
 * seconds onto the resend button; when time runs out it restores the plain label and re-enables
 * the button.
 */
package com.dradetor.android.client.ui.fragment;

import android.os.CountDownTimer;

import com.dradetor.android.qhome.R;

class ResendTimer extends CountDownTimer {

  final SmsCodeFragment fragment;

  ResendTimer(SmsCodeFragment fragment, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.fragment = fragment;
  }

  @Override
  public void onFinish() {
    this.fragment.resendButton.setText(this.fragment.getString(R.string.label_account_resend));
    this.fragment.setButtonEnabled(true, this.fragment.resendButton);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates; for example, 45,300 ms left shows "45s".
    this.fragment.resendButton.setText(this.fragment.getString(R.string.label_account_resend) + " "
        + millisUntilFinished / 1000 + "s");
  }
}
