/*
 * Lets the user set a new password and sends its SHA-512 hex hash together with the CLEAR
 * checkbox, the CODE from the intent arguments and the phone number. Both EditTexts are kept in
 * fields in screen order. Focusing one validates the fields above it and marks failures with a
 * warning icon, and the done item is enabled only when every field passes. The checks live here:
 * the new password must match passwordPattern, and the confirmation must equal it after trimming.
 * resetPassword and onConnected both end in refreshProgress.
 */
package com.dradetor.android.client.ui.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResetPassword extends HomerActivity implements View.OnFocusChangeListener
{
    public AccountResetPassword()
    {
        // The whole text must be 8 to 20 characters, each an ASCII punctuation mark, letter or
        // digit. For example, "abc12345" passes, "abc 1234" fails on the space, and "abc123" is
        // too short.
        passwordPattern = Pattern.compile("^[\\p{Punct}a-zA-Z\\d]{8,20}$");
        checkAll = false;
    }

    private boolean allFieldsValid()
    {
        Iterator iterator = fields.iterator();
        while(iterator.hasNext())
        {
            EditText field = (EditText)iterator.next();
            if(!isFieldValid(field))
                return false;
        }
        return true;
    }

    /**
     * Same walk as in AccountInfoActivity: every field before nextField is marked even after a
     * failure, and null marks all fields.
     */
    private boolean fieldsBeforeValid(View nextField)
    {
        boolean ok = true;
        Iterator iterator = fields.iterator();
        EditText field;
        do
        {
            if(!iterator.hasNext())
                break;
            field = (EditText)iterator.next();
            if(field == nextField)
                break;
            if(!markFieldValidity(field))
                ok = false;
        } while(true);
        return ok;
    }

    protected void bindField(EditText field)
    {
        field.setOnFocusChangeListener(this);
        field.addTextChangedListener(new PasswordWatcher(this, field));
        // The order of the bindField calls, new password first, sets the validation order.
        fields.add(field);
    }

    public boolean isFieldValid(EditText field)
    {
        boolean valid;
        // The confirmation is compared with the new password and is not pattern-checked, so it is
        // valid whenever the two trimmed texts are equal.
        if(field == confirmPasswordInput)
            valid = getFieldText(confirmPasswordInput).equals(getFieldText(newPasswordInput));
        else
            valid = passwordPattern.matcher(getFieldText(field)).matches();
        return valid;
    }

    public boolean markFieldValidity(EditText field)
    {
        boolean valid = isFieldValid(field);
        // A failure puts the warning drawable at the right edge; passing 0 there clears it.
        field.setCompoundDrawablesWithIntrinsicBounds(0, 0, valid ? 0 : R.drawable.account_info_warning, 0);
        return valid;
    }

    public String getFieldText(EditText field)
    {
        // Trimming happens before both the pattern match and the equality test, so leading or
        // trailing spaces never count.
        return field.getText().toString().trim();
    }

    public void resetPassword()
    {
        // Only a blank password is rejected here; the pattern and the match are enforced through
        // the done item, which allFieldsValid keeps disabled until both fields pass.
        String pw = newPasswordInput.getText().toString().trim();
        if(pw.length() != 0)
        {
            putParam("PASSWORD", Crypto.sha512Hex(pw));
            putParam("CLEAR", clearCheckBox.isChecked());
            refreshProgress();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset_password);
        newPasswordInput = (EditText)findViewById(R.id.edit_account_reset_password_new);
        confirmPasswordInput = (EditText)findViewById(R.id.edit_account_reset_password_confirm);
        clearCheckBox = (CheckBox)findViewById(R.id.check_clear);
        fields = new ArrayList();
        bindField(newPasswordInput);
        bindField(confirmPasswordInput);
        // The state and the CODE and PHONE params are set once at creation; resetPassword adds
        // PASSWORD and CLEAR later.
        state = HomerClient.State.RESETPASSWORD;
        try
        {
            JSONObject intentParam = new JSONObject(getIntent().getStringExtra(IntentExtras.argsExtra));
            // optString yields an empty string when CODE is absent; if argsExtra cannot be parsed,
            // CODE is not put at all.
            putParam("CODE", intentParam.optString("CODE"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        putParam("PHONE", phoneNumber);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_done, menu);
        return true;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        if(hasFocus)
        {
            fieldsBeforeValid(checkAll ? null : v);
            invalidateOptionsMenu();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.menuitem_done)
        {
            resetPassword();
            return true;
        } else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menuitem_done).setEnabled(allFieldsValid());
        return true;
    }

    protected void onConnected()
    {
        refreshProgress();
    }

    private EditText newPasswordInput;
    EditText confirmPasswordInput;
    private CheckBox clearCheckBox;
    private List fields;
    private Pattern passwordPattern;
    boolean checkAll;
}
