package com.dradetor.android.client.ui.fragment;

import android.view.View;

class ResendClickListener implements View.OnClickListener
{
    ResendClickListener(SmsCodeFragment fragment)
    {
        owner = fragment;
    }

    public void onClick(View v)
    {
        if (owner.isBusy())
            return;
        // The button is disabled and the countdown started before the request, and a busy owner
        // skips all of it.
        owner.setButtonEnabled(Boolean.valueOf(false), owner.resendButton);
        owner.resendTimer.start();
        owner.getController().resendCode(owner.smsMode);
    }

    final SmsCodeFragment owner;
}
