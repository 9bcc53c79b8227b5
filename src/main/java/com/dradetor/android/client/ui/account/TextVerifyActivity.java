/*
 * Screen where the user types a session key by hand. The done menu item is enabled only while the
 * input has 16 characters, and it is rechecked after every edit through
 * supportInvalidateOptionsMenu. Both the menu item and the keyboard's done action call login,
 * which sets the trimmed text as session key and sends the AUTHENTICATING state. If the client
 * connects only later, onConnected sends it again.
 */
package com.dradetor.android.client.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.qhome.R;

public class TextVerifyActivity extends HomerActivity implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {
	private EditText authCodeInput;

	@Override
	public void afterTextChanged(final Editable s) {
		supportInvalidateOptionsMenu();
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void login() {
		String authCodeStr = authCodeInput.getText().toString().trim();
		// Checks the trimmed length, while the menu checks the raw length. For example, 15
		// characters plus a trailing space enable the done item, but they fail here and nothing is
		// sent.
		if (authCodeStr.length() == 16) {
			setSessionKey(authCodeStr);
			refreshProgress();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_verify);
		state = HomerClient.State.AUTHENTICATING;
		authCodeInput = (EditText) findViewById(R.id.edit_auth_code);
		authCodeInput.addTextChangedListener(this);
		authCodeInput.setOnEditorActionListener(this);
		authCodeInput.setOnFocusChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.actionbar_done, menu);
		return true;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		boolean ret = false;
		// Other editor actions return false, so the default handling runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			login();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.menuitem_done) {
			login();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean carryOn = authCodeInput.length() == 16;
		menu.findItem(R.id.menuitem_done).setEnabled(carryOn);
		return true;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
	
	@Override
	protected void onConnected() {
		refreshProgress();
	}
}
