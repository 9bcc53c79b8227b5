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
        if (owner.rejectIfLanMode())
            return;
        // The button is disabled and the countdown started before the request, and LAN mode
        // skips all of it.
        owner.setButtonEnabled(false, owner.resendButton);
        owner.resendTimer.start();
        owner.getClient().sendSmsRequest(owner.smsMode);
    }

    final SmsCodeFragment owner;
}
