/*
 * Handles a tap on the unregister confirm button. Unless LAN mode blocks it, it sends the code
 * extra from the host activity's intent to the client with an UnregisterResultCallback. It then
 * makes the button unclickable until that callback sets it clickable again.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dradetor.android.client.IntentExtras;

class UnregisterClickListener implements OnClickListener {

	final UnregisterConfirmFragment owner;

	UnregisterClickListener(UnregisterConfirmFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.rejectIfLanMode()) {
			return;
		}

		Intent intent = owner.getActivity().getIntent();
		String sms = intent.getStringExtra(IntentExtras.codeExtra);
		owner.getClient().setCode(sms, new UnregisterResultCallback(owner));

		owner.confirmButton.setClickable(false);
	}

}
