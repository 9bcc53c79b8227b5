/*
 * Asks for the password of an account the server rejected and sends its SHA-512 hex hash through
 * sendCommand. The rejection code in the intent picks the client state: PASSWORD gives LOGGINGIN
 * and anything else gives BINDLOGGINGIN. The done menu item and the keyboard's done action both
 * call login(), and the item is enabled only for 8 to 20 characters, re-checked after every text
 * change. forgetPassword opens the phone screen with SMS type 1 and a phone number to prefill.
 */
package com.dradetor.android.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.qhome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends HomerActivity
    implements TextWatcher, android.view.View.OnFocusChangeListener, android.widget.TextView.OnEditorActionListener
{

    public AccountLoginActivity()
    {
        // The password stays empty until login(); onConnected resends whatever is stored, even
        // an empty one.
        password = "";
    }

    public void afterTextChanged(Editable s)
    {
        // Makes the system call onPrepareOptionsMenu again, so the length check runs after every
        // edit.
        invalidateOptionsMenu();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void forgetPassword(View v)
    {
        Intent intent = new Intent(this, AccountPhoneActivity.class);
        intent.putExtra(IntentExtras.smsTypeExtra, 1);
        // The phone extra is what AccountPhoneActivity prefills and locks for SMS type 1; outside
        // a PASSWORD rejection it is the same hint text shown on this screen.
        if(getIntent().getExtras().get(IntentExtras.rejectedCodeExtra).equals(Rejection.PASSWORD))
            intent.putExtra(IntentExtras.phoneExtra, getIntent().getStringExtra(null));
        else
            intent.putExtra(IntentExtras.phoneExtra, getIntent().getStringExtra(IntentExtras.rejectedHintExtra));
        // No onActivityResult override exists in this class, so the result goes to the inherited
        // handler.
        startActivityForResult(intent, 39261);
    }

    public void login()
    {
        String text = passwordField.getText().toString().trim();
        if(text.length() != 0)
        {
            // The trimmed text is hashed, and blank input sends nothing. The hash is kept so
            // onConnected can resend it.
            password = Crypto.sha512Hex(text);
            sendCommand(password);
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        try
        {
            params = new JSONObject(getIntent().getStringExtra(IntentExtras.argsExtra));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // The state is chosen before any field is bound, from the same rejection code that
        // forgetPassword reads.
        if(getIntent().getSerializableExtra(IntentExtras.rejectedCodeExtra) == (Rejection.PASSWORD))
            state = HomerClient.State.LOGGINGIN;
        else
            state = HomerClient.State.BINDLOGGINGIN;
        passwordField = (EditText)findViewById(R.id.edit_login_password);
        passwordField.addTextChangedListener(this);
        passwordField.setOnEditorActionListener(this);
        passwordField.setOnFocusChangeListener(this);
        // The rejection hint is shown above the password field.
        String hint = getIntent().getStringExtra(IntentExtras.rejectedHintExtra);
        ((TextView)findViewById(R.id.text_phone_hint)).setText(hint);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_done, menu);
        return true;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // The keyboard's done key submits just like the menu item.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            login();
            return true;
        } else
        {
            return false;
        }
    }

    public void onFocusChange(View view, boolean hasFocus)
    {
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
        // The count is taken on the raw field text, spaces included. For example, 7 characters
        // keeps done disabled and 8 enables it.
        boolean valid = passwordField.length() >= 8 && passwordField.length() <= 20;
        menu.findItem(R.id.menuitem_done).setEnabled(valid);
        return true;
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onConnected()
    {
        sendCommand(password);
    }

    private EditText passwordField;
    private String password;
}
