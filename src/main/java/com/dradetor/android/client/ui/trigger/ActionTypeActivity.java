/*
 * Lets the user choose which kind of action to edit, then relays the chosen editor's result. Each
 * of the three buttons maps to an action type and an editor activity. The incoming action is
 * forwarded only to the editor of its own type. A successful result under request code 59110 is
 * passed back unchanged and this screen finishes; a cancel keeps it open.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.qhome.R;

public class ActionTypeActivity extends ClientBaseActivity implements View.OnClickListener {
    private Trigger.Action action;
    private Button deviceButton;
    private Button sceneButton;
    private Button pushButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 59110:
                if (resultCode == RESULT_OK) {
                    // Passes the editor's intent through as is, so the caller receives the action
                    // extra directly.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> targetClass = null;
        // Stays -1 only when no button matched, and in that case targetClass is null and nothing
        // is started.
        int type = -1;
        if (v == deviceButton) {
            type = 1;
            targetClass = ActionDeviceActivity.class;
        } else if (v == sceneButton) {
            type = Trigger.Action.TYPE_POWER;
            targetClass = ActionSceneActivity.class;
        } else if (v == pushButton) {
            type = Trigger.Action.TYPE_PUSH;
            targetClass = ActionPushActivity.class;
        }

        if (targetClass != null) {
            Intent intent = new Intent(this, targetClass);
            // For example, an existing push action is handed to ActionPushActivity but not to the
            // device or scene editors, which start empty.
            if (action != null && action.type == type)
                intent.putExtra(IntentExtras.actionExtra, action);
            startActivityForResult(intent, 59110);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.action = (Trigger.Action) getIntent().getSerializableExtra(IntentExtras.actionExtra);
        setTitle(R.string.title_trigger_action_type);
        setContentView(R.layout.activity_trigger_action_type);

        deviceButton = (Button) findViewById(R.id.button_device);
        sceneButton = (Button) findViewById(R.id.button_scene);
        pushButton = (Button) findViewById(R.id.button_push);

        deviceButton.setOnClickListener(this);
        sceneButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
    }
}
