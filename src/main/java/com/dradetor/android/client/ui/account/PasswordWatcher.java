/*
 * TextWatcher that ties one password EditText to AccountResetPassword: each edit re-runs that
 * field's validity marking, and after the edit the options menu is rebuilt so that it follows the
 * fields.
 */
package com.dradetor.android.client.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Re-marks its password field on every edit and refreshes the options menu after each change.
 */
class PasswordWatcher implements TextWatcher {

  final EditText editText;
  final AccountResetPassword activity;

  PasswordWatcher(final AccountResetPassword activity, final EditText editText) {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void afterTextChanged(final Editable editable) {
    // Runs after every change, so the menu is prepared again from the current text of all fields.
    activity.supportInvalidateOptionsMenu();
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    activity.markFieldValidity(editText);
    // Once the confirm field is edited, focusing any field marks them all.
    if (editText == activity.confirmPasswordInput) {
      activity.checkAll = true;
    }
  }
}
