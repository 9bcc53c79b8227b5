/*
 * Screen where the user enters a six-character SMS code. onCreate copies TYPE from the args extra
 * and the static phone number into params, shows the number highlighted, and starts a 60-second
 * ResendTimer while the resend button is disabled. Typing turns the next button on or off.
 * onSMSNext adds CODE to params and sends the SMSCODEAUTHENTICATING state, while onResend drops
 * CODE and sends SMSCODESENDING. Rejection codes from the client decide which screen comes next.
 */
package com.dradetor.android.client.ui.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.qhome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSMSCodeActivity extends HomerActivity implements TextWatcher, View.OnFocusChangeListener {
	private TextView sentHintView;
	private EditText codeInput;
	private TextView nextButton;
	TextView resendButton;
	private String smsCode;
	private CountDownTimer resendTimer;

	@Override
	protected void onRejected(final Rejection rc, final String rejectedHint) {
		if (rc == Rejection.PHONE_CODE_OK) {
			getClient().close();
		} else if (rc == Rejection.PHONE_OK && params.optInt("TYPE") == 1 ) {
			startRejectionActivity(rc, rejectedHint, AccountResetPassword.class);
			getClient().close();
		} else if (rc == Rejection.PHONE_OK && this.getIntent().getStringExtra(IntentExtras.rejectedHintExtra).equals("reg") ) {
			startRejectionActivity(rc, phoneNumber, AccountLoginActivity.class);
			getClient().close();
		}else {
			super.onRejected(rc, rejectedHint);
		}
	}

	@Override
	public void afterTextChanged(final Editable s) {
		supportInvalidateOptionsMenu();
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_smscode);
		try {
			// A missing or malformed args extra leaves TYPE unset, and the JSON exception is only
			// printed.
			JSONObject param = new JSONObject(this.getIntent().getStringExtra(IntentExtras.argsExtra));
			putParam("TYPE", param.getInt("TYPE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.putParam("PHONE",  phoneNumber);
		sentHintView = (TextView) findViewById(R.id.text_send_smscode);
		String colorPhoneNum = String.format("<font color='%s'>%s</font>", getResources().getColor(R.color.text_highlight), phoneNumber);
		sentHintView.setText(Html.fromHtml(String.format(getResources().getString(R.string.text_account_sent_smscode), colorPhoneNum)));
		codeInput = (EditText) findViewById(R.id.edit_account_code);
		codeInput.addTextChangedListener(this);
		codeInput.setOnFocusChangeListener(this);
		nextButton = (TextView) findViewById(R.id.button_account_code_next);
		resendButton = (TextView) findViewById(R.id.button_account_resend);
		smsCode = "";
		// onConnected sends this.state through refreshProgress, so the state must be set before
		// the client connects.
		state = HomerClient.State.SMSCODEAUTHENTICATING;
		// Runs 60000 ms with a tick every 1000 ms, and ResendTimer re-enables the resend button
		// when it ends.
		resendTimer = new ResendTimer(this, 60000, 1000);
		setButtonActive(false, resendButton);
		resendTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resendTimer != null)
			resendTimer.cancel();
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
	}

	public void onResend(final View view) {
		setButtonActive(false, resendButton);
		resendTimer.start();
		// CODE is removed so the resend request does not carry an earlier code along with TYPE and
		// PHONE.
		this.removeParam("CODE");
		state = HomerClient.State.SMSCODESENDING;
		refreshProgress();
	}

	public void onSMSNext(final View view) {
		// smsCode is non-empty only when onTextChanged saw six characters, so a shorter input does
		// nothing here.
		if (smsCode.length() == 6) {
			this.putParam("CODE", smsCode);
			state = HomerClient.State.SMSCODEAUTHENTICATING;
			refreshProgress();
		}
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// codeInput.length() counts the untrimmed characters, but smsCode stores the trimmed text.
		// For example, "12345 " has length 6 and enables the next button, but it gives a
		// five-character smsCode, which onSMSNext then ignores.
		if (codeInput.length() == 6) {
			smsCode = codeInput.getText().toString().trim();
			setButtonActive(true, nextButton);
		} else {
			smsCode = "";
			setButtonActive(false, nextButton);
		}
	}

	@Override
	protected void onConnected() {
		// Once the client is connected, sends the current state again.
		refreshProgress();
	}
}
