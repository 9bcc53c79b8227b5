/*
 * TextWatcher that binds one EditText to ModifyPasswordFragment: each change re-shows that field's
 * status, and afterwards the host activity's options menu is invalidated so that it is rebuilt.
 */
package com.dradetor.android.client.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Re-marks its password field on every edit and refreshes the options menu after each change.
 */
class ModifyPasswordTextWatcher implements TextWatcher {

  final ModifyPasswordFragment fragment;
  final EditText field;

  ModifyPasswordTextWatcher(ModifyPasswordFragment fragment, EditText field) {
    this.fragment = fragment;
    this.field = field;
  }

  @Override
  public void afterTextChanged(Editable s) {
    fragment.getActivity().supportInvalidateOptionsMenu();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    fragment.showFieldStatus(field);
    // Once the confirm field is edited, focusing any field marks them all.
    if (field == fragment.confirmPasswordField) {
      fragment.skipFocusCheck = true;
    }
  }
}
