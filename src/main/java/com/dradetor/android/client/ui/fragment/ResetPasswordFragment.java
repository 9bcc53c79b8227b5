/*
 * Sets a new password after SMS verification. The new and confirm fields are validated as they
 * change, and the done item sends three things to resetPassword: the SHA-512 digest of the new
 * password, the verification code from the launching intent and the clear-accounts flag. Field
 * validity enables the done item through onPrepareOptionsMenu, and the item is hidden while the
 * request is pending. ResetPasswordCallback shows it again on rejection, or returns RESULT_OK and
 * closes the screen on success. Fields are registered through watchField in the order new,
 * confirm, which precedingValid uses when flagging fields on focus.
 */
package com.dradetor.android.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ResetPasswordFragment extends BaseFragment implements View.OnFocusChangeListener {

  private EditText newPasswordField;
  EditText confirmPasswordField;
  private CheckBox clearCheckBox;
  private MenuItem doneMenuItem;

  /**
   * Holds the new field, then the confirm field; this order decides which fields count as
   * preceding the focused one.
   */
  private List fieldList;

  private boolean allFieldsValid() {
    for (EditText field : (List<EditText>) fieldList) {
      if (!isFieldValid(field)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Flags each field before v with its status icon and reports whether all of them passed. With v
   * null, every field is flagged.
   */
  private boolean precedingValid(View v) {
    boolean valid = true;
    for (EditText field : (List<EditText>) fieldList) {
      if (field == v) {
        break;
      }
      if (showFieldStatus(field) == false) {
        valid = false;
      }
    }
    return valid;
  }

  void setDoneVisible(boolean visible) {
    if (doneMenuItem != null) {
      doneMenuItem.setVisible(visible);
    }
  }

  /**
   * Requires 8 to 20 characters from ASCII punctuation, letters and digits, matched against the
   * trimmed text.
   */
  private Pattern passwordPattern = Pattern.compile("^[\\p{Punct}a-zA-Z\\d]{8,20}$");

  /**
   * When true, focusing a field flags all fields rather than only the earlier ones.
   */
  boolean skipFocusCheck = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.activity_account_reset_password, container,
        false);
    newPasswordField = (EditText) rootView.findViewById(R.id.edit_account_reset_password_new);
    confirmPasswordField = (EditText) rootView
        .findViewById(R.id.edit_account_reset_password_confirm);
    clearCheckBox = (CheckBox) rootView.findViewById(R.id.check_clear);
    fieldList = new ArrayList();
    watchField(newPasswordField);
    watchField(confirmPasswordField);
    return rootView;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.findItem(R.id.menuitem_done).setEnabled(allFieldsValid());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    inflater.inflate(R.menu.actionbar_done, menu);
    super.onCreateOptionsMenu(menu, inflater);
    doneMenuItem = menu.findItem(R.id.menuitem_done);
  }

  protected void watchField(EditText field) {
    field.setOnFocusChangeListener(this);
    field.addTextChangedListener(new ResetPasswordTextWatcher(this, field));
    fieldList.add(field);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    int itemId = item.getItemId();
    if (itemId == R.id.menuitem_done) {
      if (rejectIfLanMode()) {
        return result;
      }
      String newPassword = Crypto.sha512Hex(readText(newPasswordField));
      // The verification code comes from codeExtra, which SmsCodeFragment fills with the trimmed
      // code entered on its screen.
      String verifyCode = getActivity().getIntent().getStringExtra(
          IntentExtras.codeExtra);
      boolean clearAccounts = clearCheckBox.isChecked();
      getClient().resetPassword(newPassword, verifyCode, clearAccounts,
          new ResetPasswordCallback(this));
      // The item stays hidden until ResetPasswordCallback reports a rejection; on success the
      // screen closes instead.
      setDoneVisible(false);
      // Only the done item is consumed here; other items go to the base class.
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public void onCode(int code) {
  }

  public String readText(EditText field) {
    return field.getText().toString().trim();
  }

  public boolean isFieldValid(EditText field) {
    if (field == confirmPasswordField) {
      // The confirm field is valid when its trimmed text equals the new password's trimmed text.
      return readText(confirmPasswordField).equals(readText(newPasswordField));
    } else {
      String password = readText(field);
      return passwordPattern.matcher(password).matches();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This call is required for onCreateOptionsMenu to run, and that method creates the done item.
    setHasOptionsMenu(true);
  }

  public boolean showFieldStatus(EditText field) {
    boolean valid = false;
    int fieldStatus = isFieldValid(field) ? 0 : R.drawable.account_info_warning;
    // A drawable id of 0 removes the warning icon once the field is valid.
    field.setCompoundDrawablesWithIntrinsicBounds(0, 0, fieldStatus, 0);
    valid = fieldStatus == 0;
    return valid;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // Rebuilding the menu afterwards re-runs allFieldsValid for the done item.
      precedingValid(skipFocusCheck ? null : v);
      getActivity().supportInvalidateOptionsMenu();
    }
  }
}
