/*
 * Handles the verify button of SmsCodeFragment by sending the typed SMS code, unless
 * rejectIfLanMode returns true.
 */
package com.dradetor.android.client.ui.fragment;

import android.view.View;

class VerifyClickListener implements View.OnClickListener
{
    VerifyClickListener(SmsCodeFragment fragment)
    {
        owner = fragment;
    }

    public void onClick(View v)
    {
        if (owner.rejectIfLanMode())
            return;
        String code = owner.codeField.getText().toString().trim();
        // Only a trimmed code of exactly 6 characters is sent; any other length does nothing.
        if (code.length() == 6) {
            owner.getClient().sendSmsCodeRequest(owner.smsMode, code);
            owner.setButtonEnabled(false, owner.nextButton);
        }
    }

    final SmsCodeFragment owner;
}
