/*
 * Offers two buttons that both open the phone-entry screen, one for creating an account and one
 * for an existing account, and closes itself with RESULT_OK once that screen reports success. The
 * choice travels as a boolean extra alongside an SMS type of 0. Request code 39261 ties the launch
 * in onClick to the check in onActivityResult.
 */
package com.dradetor.android.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.qhome.R;

public class AccountActivity extends HomerActivity implements View.OnClickListener
{
    public AccountActivity()
    {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
        // Only a RESULT_OK from the phone screen ends this activity and passes success to its
        // caller; any other result leaves the user here to choose again.
        case 39261: 
            if(resultCode == RESULT_OK)
            {
                setResult(RESULT_OK);
                finish();
            }
            break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    public void onClick(View v)
    {
        Boolean accountExisting = null;
        if(v == createButton)
            accountExisting = false;
        else
        if(v == existingButton)
            accountExisting = true;
        // Stays null for a click from any view other than the two buttons, so nothing is launched.
        if(accountExisting != null)
        {
            Intent intent = new Intent(this, AccountPhoneActivity.class);
            intent.putExtra(IntentExtras.smsTypeExtra, 0);
            intent.putExtra(IntentExtras.accountExistingExtra, accountExisting);
            startActivityForResult(intent, 39261);
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        createButton = (Button)findViewById(R.id.button_account_create);
        existingButton = (Button)findViewById(R.id.button_account_existing);
        createButton.setOnClickListener(this);
        existingButton.setOnClickListener(this);
    }

    private Button createButton;
    private Button existingButton;
}
