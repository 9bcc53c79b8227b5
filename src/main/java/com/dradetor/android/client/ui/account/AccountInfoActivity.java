/*
 * Collects name, address, email, password and confirmation into a customer record and sends it as
 * a register-and-login request. onCreate pairs each EditText with a validator in fieldValidators,
 * in screen order. Focusing a field validates the fields above it and refreshes the done item,
 * which onPrepareOptionsMenu enables only when every validator reports valid. login() validates
 * every field again, adds the phone number, and hands the record to putParam and then to
 * sendCommand with the stored password. requestBody and checkAll survive recreation through the
 * instance-state bundle.
 */
package com.dradetor.android.client.ui.account;

import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends HomerActivity implements View.OnFocusChangeListener
{
    public AccountInfoActivity()
    {
        passwordPattern = Pattern.compile("^[\\p{Punct}a-zA-Z\\d]{8,20}$");
        checkAll = false;
    }

    /**
     * Returns false at the first pair whose isValid() fails; this uses isValid() rather than the
     * validate() call in fieldsBeforeValid, and an empty list counts as valid.
     */
    private boolean allFieldsValid()
    {
        Iterator iterator = fieldValidators.iterator();
        while(iterator.hasNext())
        {
            Pair pair = (Pair)iterator.next();
            if(!((AccountInfoField)pair.second).isValid())
                return false;
        }
        return true;
    }

    /**
     * Walks the pairs in the order bindField added them and calls validate() on each until it
     * reaches nextField, which is itself not checked. validate() still runs on every earlier field
     * after a failure instead of stopping at the first. With null, no pair matches, so the whole
     * list is checked; for example, focusing the email field validates only name and address.
     */
    private boolean fieldsBeforeValid(View nextField)
    {
        boolean ok = true;
        Iterator iterator = fieldValidators.iterator();
        Pair field;
        do
        {
            if(!iterator.hasNext())
                break;
            field = (Pair)iterator.next();
            if(field.first == nextField)
                break;
            if(!((AccountInfoField)field.second).validate())
                ok = false;
        } while(true);
        return ok;
    }

    private void login()
    {
        // Passing null checks every field, and any failure means nothing is put or sent.
        if(fieldsBeforeValid(null)) try
        {
            requestBody.put("Phone", phoneNumber);
            putParam("CUSTOMER", requestBody);
            // "Password" is not written in this method; if requestBody lacks it, getString throws
            // after putParam has already run, and the catch only prints the trace.
            sendCommand(requestBody.getString("Password"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    protected void bindField(EditText field, AccountInfoField validator)
    {
        field.setOnFocusChangeListener(this);
        field.addTextChangedListener(new FieldWatcher(this, validator, field));
        // The order of the bindField calls fixes the order in which fieldsBeforeValid checks
        // fields.
        fieldValidators.add(Pair.create(field, validator));
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // Must exist before the bindField calls below, which append to it.
        fieldValidators = new ArrayList();
        state = HomerClient.State.REGISTERLOGGINGIN;
        requestBody = new JSONObject();
        try
        {
            // A missing or malformed argsExtra is only printed, and params is not assigned here.
            params = new JSONObject(getIntent().getStringExtra(IntentExtras.argsExtra));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        nameInput = (EditText)findViewById(R.id.edit_account_info_name);
        addressInput = (EditText)findViewById(R.id.edit_account_info_address);
        emailInput = (EditText)findViewById(R.id.edit_account_info_email);
        passwordInput = (EditText)findViewById(R.id.edit_account_info_password);
        passwordConfirmInput = (EditText)findViewById(R.id.edit_account_info_password_confirm);
        bindField(nameInput, new AccountInfoField(this, nameInput, "Name"));
        bindField(addressInput, new AccountInfoField(this, addressInput, "Address"));
        bindField(emailInput, new EmailValidator(this, emailInput, "Email"));
        bindField(passwordInput, new PatternInfoField(this, passwordInput, "Password"));
        bindField(passwordConfirmInput, new ConfirmInfoField(this, passwordConfirmInput, "PasswordAuth"));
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
            // Focusing a field validates the fields above it; with checkAll set, every field
            // is validated.
            fieldsBeforeValid(checkAll ? null : v);
            invalidateOptionsMenu();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.menuitem_done)
        {
            login();
            return true;
        } else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Re-run through invalidateOptionsMenu from onFocusChange, so the done item follows the
        // latest validation.
        menu.findItem(R.id.menuitem_done).setEnabled(allFieldsValid());
        return true;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // getBoolean falls back to false when the key is absent. requestBody is replaced before
        // super restores the field texts, and that restore fires the TextWatchers added in
        // bindField.
        checkAll = savedInstanceState.getBoolean(IntentExtras.checkAllExtra);
        try
        {
            requestBody = new JSONObject(savedInstanceState.getString(IntentExtras.customerExtra));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString(IntentExtras.customerExtra, requestBody.toString());
        outState.putBoolean(IntentExtras.checkAllExtra, checkAll);
        super.onSaveInstanceState(outState);
    }

    protected void onConnected()
    {
        // Every connect retries login, which rechecks all fields first.
        login();
    }

    EditText emailInput;
    EditText passwordInput;
    EditText passwordConfirmInput;
    JSONObject requestBody;
    Pattern passwordPattern;
    boolean checkAll;
    private EditText nameInput;
    private EditText addressInput;
    private List fieldValidators;
}
