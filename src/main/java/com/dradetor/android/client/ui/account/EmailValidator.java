/*
 * AccountInfoField subclass whose validity test is Android's EMAIL_ADDRESS pattern.
 */
package com.dradetor.android.client.ui.account;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Email field rule: valid when the trimmed text is an email address.
 */
class EmailValidator extends AccountInfoField {

  EmailValidator(final AccountInfoActivity activity, final EditText input, final String key) {
    super(activity, input, key);
  }

  @Override
  public boolean isValid() {
    return Patterns.EMAIL_ADDRESS.matcher(input.getText().toString().trim()).matches();
  }
}
