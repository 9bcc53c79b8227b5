/*
 * Ties one EditText of AccountInfoActivity to a JSON key. validate() puts a warning drawable on
 * the field when isValid() fails, and otherwise writes the value into the activity's shared
 * requestBody through saveValue(). Subclasses change the check or the stored form and keep this
 * flow.
 */
package com.dradetor.android.client.ui.account;

import android.widget.EditText;

import com.dradetor.android.qhome.R;

import org.json.JSONException;

class AccountInfoField {

  protected String key;
  protected EditText input;
  final AccountInfoActivity activity;

  public AccountInfoField(final AccountInfoActivity activity, final EditText input, final String key) {
    this.activity = activity;
    this.input = input;
    this.key = key;
  }

  public boolean isValid() {
    return input.getText().toString().trim().length() > 0;
  }

  public void saveValue() throws JSONException {
    activity.requestBody.put(key, input.getText().toString().trim());
  }

  public boolean validate() {
    boolean valid = false;
    // Drawable id 0 clears the end icon, so a field that passes also loses an earlier warning.
    int drawableId = isValid() ? 0 : R.drawable.account_info_warning;
    input.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    if (drawableId == 0) {
      try {
        saveValue();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      valid = true;
    }
    return valid;
  }
}
