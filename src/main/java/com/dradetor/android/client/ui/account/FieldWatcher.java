/*
 * TextWatcher that revalidates one AccountInfoField on each text change, so the warning icon and
 * the stored request value follow every keystroke. After the change it asks the activity to
 * rebuild its options menu.
 */
package com.dradetor.android.client.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FieldWatcher implements TextWatcher {

  final EditText editText;
  final AccountInfoActivity activity;
  final AccountInfoField infoField;

  FieldWatcher(final AccountInfoActivity activity, final AccountInfoField infoField,
               final EditText editText) {
    this.activity = activity;
    this.infoField = infoField;
    this.editText = editText;
  }

  @Override
  public void afterTextChanged(final Editable editable) {
    activity.supportInvalidateOptionsMenu();
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // validate() also writes a valid value into requestBody, so a valid edit is saved at once.
    infoField.validate();
    // This is a reference comparison, so only the watcher of the confirm field sets checkAll.
    if (editText == activity.passwordConfirmInput) {
      activity.checkAll = true;
    }
  }
}
