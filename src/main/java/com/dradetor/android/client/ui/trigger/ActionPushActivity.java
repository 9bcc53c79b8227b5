/*
 * Edits the text of a push action. An incoming action of type TYPE_PUSH prefills the field, the
 * done menu is shown only while the text is non-empty, and saveChanges wraps the text with
 * createPushAction and returns it as the result.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.EditorActivity;
import com.dradetor.android.qhome.R;

public class ActionPushActivity extends EditorActivity implements TextWatcher {
    private EditText editText;

    @Override
    public boolean canComplete() {
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void saveChanges() {
        String text = editText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(IntentExtras.actionExtra, Trigger.Action.createPushAction(text));
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_trigger_action_push);
        setContentView(R.layout.activity_trigger_action_push);
        editText = (EditText) findViewById(R.id.edit_content);
        Trigger.Action action = (Trigger.Action) getIntent().getSerializableExtra(
                IntentExtras.actionExtra);
        // Actions of other types leave the field empty.
        if (action != null && action.type == Trigger.Action.TYPE_PUSH)
            editText.append(action.getPushText());
        // Added after the prefill, so the append does not reach onTextChanged.
        editText.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, clearing the field to length 0 hides the done menu, and typing one
        // character shows it again.
        setDoneMenuVisible(s.length() > 0);
    }
}
