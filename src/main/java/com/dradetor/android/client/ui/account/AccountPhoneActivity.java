/*
 * Collects a phone number with a country prefix and submits it to request an SMS code. The prefix
 * starts from detectCountryCode and can be replaced by the country picker, started with request
 * code 30488. onClick joins the prefix, a space and the number, stores them with the SMS type
 * through putParam and phoneNumber, and calls refreshProgress, as onConnected also does. The next
 * button becomes active once both parts are non-empty. When SMS type is 1 and a phone extra is
 * given, the number is prefilled and locked and the button is activated at once.
 */
package com.dradetor.android.client.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.SingleFragmentIntentBuilder;
import com.dradetor.android.client.ui.fragment.ChildSelectFragment;
import com.dradetor.android.qhome.R;

import java.util.Locale;

public class AccountPhoneActivity extends HomerActivity implements TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener
{
	private TextView nextButton;
	private TextView countryCodeView;
	private EditText phoneInput;

	private String detectCountryCode()
	{
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The network country comes first, then the default locale's country, and an empty result
		// from both gives "+1".
		String countryISO = manager.getNetworkCountryIso().toUpperCase();
		if (countryISO.isEmpty())
			countryISO = Locale.getDefault().getCountry().toUpperCase();
		if (countryISO.isEmpty())
			return "+1";

		Log.d("AccountPhone", "Get Country ISO: " + countryISO);
		Resources res = getResources();
		// Each entry of countryCodes is itself a string-array resource: index 0 is compared with
		// the upper-case ISO code and index 2 supplies the dialing digits. For example, a matching
		// entry whose third string is 7 yields "+7".
		TypedArray countryCodes = res.obtainTypedArray(R.array.countryCodes);
		for (int i = 0; i < countryCodes.length(); ++i)
		{
			int resid = countryCodes.getResourceId(i, 0);
			// getResourceId returns the default 0 for an entry that is not a resource reference,
			// and such entries are skipped.
			if (resid > 0)
			{
				String[] strings = res.getStringArray(resid);
				if (strings[0].compareTo(countryISO) == 0)
				{
					// The TypedArray is recycled on both the match path and the fall-through path
					// before returning.
					countryCodes.recycle();
					return "+" + strings[2];
				}
			}
		}

		countryCodes.recycle();
		// Return default phone country code.
		return "+1";
	}

	private void setupTitle()
	{
		int smsType = getIntent().getExtras().getInt(IntentExtras.smsTypeExtra);
		boolean accountExisting = getIntent().getBooleanExtra(IntentExtras.accountExistingExtra, true);
		// SMS type 1 or a missing accountExisting extra, which defaults to true, gives the
		// existing-account title.
		if (smsType == 1 || accountExisting)
			setTitle(R.string.title_account_phone_existing);
		else if (!accountExisting)
			setTitle(R.string.title_account_phone_create);
	}

	public void afterTextChanged(Editable s)
	{
		invalidateOptionsMenu();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void chooseCountryCode(View v)
	{
		(new SingleFragmentIntentBuilder(this)).withTitle(R.string.title_country_code)
				.withFragmentClass(ChildSelectFragment.class).startForResult(30488);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful picker result changes the prefix; every result, including this one,
		// still goes to super.
		if (requestCode == 30488 && resultCode == RESULT_OK)
		{
			String countryCode = data.getStringExtra(IntentExtras.countryCodeExtra);
			countryCodeView.setText(countryCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v)
	{
		// For example, prefix "+1" and input "5551234" give "+1 5551234".
		String phone = countryCodeView.getText().toString() + " "
				+ phoneInput.getText().toString();
		if (phone.length() > 0)
		{
			putParam("PHONE", phone);
			putParam("TYPE", getIntent().getExtras().getInt(IntentExtras.smsTypeExtra));
			phoneNumber = phone;
			refreshProgress();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_phone);
		state = HomerClient.State.SMSCODESENDING;

		setupTitle();
		nextButton = (TextView) findViewById(R.id.button_account_phone_next);
		nextButton.setOnClickListener(this);
		countryCodeView = (TextView) findViewById(R.id.button_country_codes);
		countryCodeView.setText(detectCountryCode());
		phoneInput = (EditText) findViewById(R.id.edit_account_phone);

		Bundle extra = getIntent().getExtras();
		// setKeyListener(null) stops editing of the prefilled number. Returning before the
		// watchers are added keeps the button active regardless of later checks.
		if (extra.getInt(IntentExtras.smsTypeExtra) == 1
				&& extra.getString(IntentExtras.phoneExtra) != null)
		{
			phoneInput.setText(getIntent().getStringExtra(IntentExtras.phoneExtra));
			phoneInput.setKeyListener(null);
			setButtonActive(true, nextButton);
			return;
		}

		phoneInput.addTextChangedListener(this);
		phoneInput.setOnFocusChangeListener(this);
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Both the number and the prefix must be non-empty; this runs on each edit of the number
		// field.
		boolean valid = phoneInput.length() > 0 && !countryCodeView.getText().toString().isEmpty();
		setButtonActive(valid, nextButton);
	}

	protected void onConnected()
	{
		refreshProgress();
	}
}
