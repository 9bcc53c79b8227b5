/*
 * Lets a signed-in user change the password: the old, new and confirm fields are validated as they
 * are edited, and the done item sends SHA-512 digests of the old and new passwords to
 * changePassword with a ModifyPasswordCallback. Each field is registered through watchField, which
 * fixes the order old, new, confirm that is used when earlier fields are flagged on focus. Field
 * validity sets the done item's enabled state through onPrepareOptionsMenu. The item is hidden
 * while a request is pending and shown again by the result handlers. The forgotten-password link
 * requests an SMS, whose success opens the SMS code screen with request code 7883; an OK result
 * from that screen closes this one.
 */
package com.dradetor.android.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.ui.SingleFragmentBaseIntentBuilder;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener,
    View.OnFocusChangeListener {

  private EditText oldPasswordField;
  private EditText newPasswordField;
  EditText confirmPasswordField;
  private CheckBox clearCheckBox;
  private TextView forgetPasswordView;
  private MenuItem doneMenuItem;

  /**
   * Holds the fields in registration order; precedingValid depends on this order to decide which
   * fields come before the focused one.
   */
  private List fieldList;
  /**
   * True between onResume and onPause; onSuccess opens the SMS screen only while it is set.
   */
  private boolean resumed = false;

  private String modifyTag = "MODIFYPASSWORD";

  /**
   * Checks every field without changing any status icon; used only to enable or disable the done
   * item.
   */
  private boolean allFieldsValid() {
    for (EditText field : (List<EditText>) fieldList) {
      if (!isFieldValid(field)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Shows the status icon on each field that comes before v and reports whether all of them
   * passed. Checking continues after a failure, so every earlier field gets its icon. With v null,
   * or v not in the list, the loop never breaks and all fields are flagged.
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

  /**
   * The menu item exists only after onCreateOptionsMenu, so calls made before that are ignored.
   */
  void setDoneVisible(boolean visible) {
    if (doneMenuItem != null) {
      doneMenuItem.setVisible(visible);
    }
  }

  /**
   * Accepts 8 to 20 characters drawn from ASCII punctuation, letters and digits. For example
   * "abc12345" matches, while "abc 1234" (contains a space) and "abc1234" (7 characters) do not.
   */
  private Pattern passwordPattern = Pattern.compile("^[\\p{Punct}a-zA-Z\\d]{8,20}$");

  /**
   * When true, focusing any field flags all fields instead of only those before it.
   */
  boolean skipFocusCheck = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.fragment_modify_password, container, false);
    oldPasswordField = (EditText) rootView.findViewById(R.id.edit_modify_password_old);
    newPasswordField = (EditText) rootView.findViewById(R.id.edit_modify_password_new);
    confirmPasswordField = (EditText) rootView
        .findViewById(R.id.edit_modify_password_confirm);
    clearCheckBox = (CheckBox) rootView.findViewById(R.id.check_clear_modify);
    forgetPasswordView = (TextView) rootView.findViewById(R.id.button_modify_forget_pass);
    forgetPasswordView.setOnClickListener(this);
    // The list must exist before watchField adds fields to it.
    fieldList = new ArrayList();
    watchField(oldPasswordField);
    watchField(newPasswordField);
    watchField(confirmPasswordField);
    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // 7883 is the SMS code screen started from onSuccess. When it reports OK, this screen
      // returns RESULT_CANCELED to its caller and closes; other request codes go to the base
      // class.
      case 7883:
        if (resultCode == Activity.RESULT_OK) {
          getActivity().setResult(Activity.RESULT_CANCELED);
          getActivity().finish();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRejected(int requestCode, Rejection reason, JSONObject packet) {
    ClientUtils.showRejection(getActivity(), reason,
        R.string.request_operation_failed);
    setDoneVisible(true);
  }

  @Override
  public void onSuccess(int requestCode, JSONObject packet) {
    // Starts the SMS code step only while resumed is true (set on resume, cleared on pause). The done
    // item comes back either way.
    if (requestCode == 0) {
      if (!resumed) {
        return;
      }
      // optString yields an empty string when HINT is absent. The hint is handed to the SMS
      // screen, which shows it in its sent-code message.
      String userHint = packet.optString("HINT");
      Intent intent = new Intent();
      intent.putExtra(IntentExtras.rejectedHintExtra, userHint);
      new SingleFragmentBaseIntentBuilder(this).withTitle(R.string.title_account_smscode)
          .withExtras(intent).withFragmentClass(SmsCodeFragment.class).startForResult(7883);
    }
    setDoneVisible(true);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Runs after each supportInvalidateOptionsMenu, so the done item is enabled only while all
    // three fields validate.
    menu.findItem(R.id.menuitem_done).setEnabled(allFieldsValid());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first leaves only the done item from actionbar_done; its reference is kept so that
    // setDoneVisible can reach it.
    menu.clear();
    inflater.inflate(R.menu.actionbar_done, menu);
    super.onCreateOptionsMenu(menu, inflater);
    doneMenuItem = menu.findItem(R.id.menuitem_done);
  }

  /**
   * Each watched field reports focus changes to this fragment and gets its own text watcher bound
   * to that field.
   */
  protected void watchField(EditText field) {
    field.setOnFocusChangeListener(this);
    field.addTextChangedListener(new ModifyPasswordTextWatcher(this, field));
    fieldList.add(field);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    int itemId = item.getItemId();
    if (itemId == R.id.menuitem_done) {
      // When rejectIfLanMode returns true, nothing is sent.
      if (rejectIfLanMode()) {
        return result;
      }
      // Only SHA-512 hex digests of the trimmed text are passed to changePassword.
      String oldPassword = Crypto.sha512Hex(readText(oldPasswordField));
      String newPassword = Crypto.sha512Hex(readText(newPasswordField));
      boolean clearAccounts = clearCheckBox.isChecked();
      getClient().changePassword(oldPassword, newPassword, clearAccounts,
          new ModifyPasswordCallback(this));
      // The done item stays hidden until a result handler shows it again, so it cannot be tapped a
      // second time while the request waits.
      setDoneVisible(false);
    }
    result = super.onOptionsItemSelected(item);
    return result;
  }

  @Override
  public void onCode(int code) {
  }

  public boolean isFieldValid(EditText field) {
    // The confirm field is valid when its trimmed text equals the new password's trimmed text; the
    // other fields must match passwordPattern.
    if (field == confirmPasswordField) {
      return readText(confirmPasswordField).equals(readText(newPasswordField));
    } else {
      String password = readText(field);
      return passwordPattern.matcher(password).matches();
    }
  }

  public boolean showFieldStatus(EditText field) {
    boolean valid = false;
    // A drawable id of 0 clears the right-hand drawable; otherwise the warning icon is placed at
    // the end of the field.
    int fieldStatus = isFieldValid(field) ? 0 : R.drawable.account_info_warning;
    field.setCompoundDrawablesWithIntrinsicBounds(0, 0, fieldStatus, 0);
    valid = fieldStatus == 0;
    return valid;
  }

  public String readText(EditText field) {
    // Because of the trim, leading and trailing spaces are neither validated nor hashed.
    return field.getText().toString().trim();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ADJUST_RESIZE makes the window layout resize when the soft keyboard opens, instead of the
    // keyboard covering it.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Without this call, the options menu callbacks, and so the done item, never run for this
    // fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public void onClick(View v) {
    if (rejectIfLanMode()) {
      return;
    }
    // The forgotten-password link asks for an SMS in mode 1 and hides the done item until
    // onSuccess or onRejected shows it again.
    getClient().sendSmsRequest(1);
    setDoneVisible(false);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // Gaining focus flags the fields above the focused one. Rebuilding the menu then makes the
      // done item's enabled state follow the new field values.
      precedingValid(skipFocusCheck ? null : v);
      getActivity().supportInvalidateOptionsMenu();
    }
  }
}
