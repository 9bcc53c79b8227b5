/*
 * Field whose validity comes from the activity's passwordPattern matched against the full,
 * untrimmed password input. It stores its own trimmed text passed through Crypto.sha512Hex instead
 * of the plain text.
 */
package com.dradetor.android.client.ui.account;

import android.widget.EditText;

import com.dradetor.android.client.util.Crypto;

import org.json.JSONException;

class PatternInfoField extends AccountInfoField {

  PatternInfoField(final AccountInfoActivity activity, final EditText input, final String key) {
    super(activity, input, key);
  }

  @Override
  public boolean isValid() {
    return activity.passwordPattern.matcher(activity.passwordInput.getText().toString()).matches();
  }

  @Override
  public void saveValue() throws JSONException {
    activity.requestBody.put(key, Crypto.sha512Hex(input.getText().toString().trim()));
  }
}
