/*
 * Lets the user pick an hour and minute, preset from extras with 0 as the default. On confirm, it
 * returns them under the same keys.
 */
package com.dradetor.android.client.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.qhome.R;

public class TimePickerDialogActivity extends BaseDialogActivity {
	
	private TimePicker timePicker;
	
	public TimePickerDialogActivity() {
		
	}

	@Override
	protected void onConfirm() {
		Intent data = new Intent();
		// Clearing focus makes the picker take up a value still being typed before it is read.
		timePicker.clearFocus();
		data.putExtra(IntentExtras.hourExtra, timePicker.getCurrentHour());
		data.putExtra(IntentExtras.minuteExtra, timePicker.getCurrentMinute());
		// Unlike finishWithResult, this adds no info extra to the result.
		setResult(2, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timepicker);
		
		timePicker = (TimePicker) findViewById(R.id.timepicker);
		Intent intent = getIntent();
		timePicker.setCurrentHour(intent.getIntExtra(IntentExtras.hourExtra, 0));
		timePicker.setCurrentMinute(intent.getIntExtra(IntentExtras.minuteExtra, 0));
		
		// Set after super.onCreate has applied any button extras, so these labels always win.
		setPositiveText(android.R.string.ok);
		setNegativeText(android.R.string.cancel);
	}

}
