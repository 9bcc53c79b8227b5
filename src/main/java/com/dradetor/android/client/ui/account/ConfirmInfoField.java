/*
 * Confirmation field whose isValid compares the activity's trimmed confirm and password inputs,
 * not only its own text, so "abc " matches "abc".
 */
package com.dradetor.android.client.ui.account;

import android.widget.EditText;

class ConfirmInfoField extends AccountInfoField {

  ConfirmInfoField(final AccountInfoActivity activity, final EditText input, final String key) {
    super(activity, input, key);
  }

  @Override
  public boolean isValid() {
    // Every check sets checkAll, whether or not it passes.
    activity.checkAll = true;
    return activity.passwordConfirmInput.getText().toString().trim()
            .equals(activity.passwordInput.getText().toString().trim());
  }
}
