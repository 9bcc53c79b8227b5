/*
 * Shows a dialog with an optional title and an editable text field. Confirming returns the entered
 * text under the content key, the same key that carries the initial text in.
 */
package com.dradetor.android.client.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.qhome.R;

public class InputDialogActivity extends BaseDialogActivity {
	
	private EditText inputView;
	
	public InputDialogActivity() {
		
	}

	@Override
	protected void onConfirm() {
		Intent data = new Intent();
		// Empty input yields an empty string, not null.
		data.putExtra(IntentExtras.contentExtra, inputView.getText().toString());
		finishWithResult(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);
		
		TextView titleView = (TextView) findViewById(R.id.text_title);
		inputView = (EditText) findViewById(R.id.edit_content);
		
		// Extras must be present. InputDialogBuilder always adds button extras, so they exist when
		// the dialog is launched through it.
		Bundle extras = getIntent().getExtras();
        setTextOrHide(titleView, extras.get(IntentExtras.titleExtra));
		
		String text = extras.getString(IntentExtras.contentExtra);
		if (text != null) {
			inputView.append(text);
		}
	}
}
