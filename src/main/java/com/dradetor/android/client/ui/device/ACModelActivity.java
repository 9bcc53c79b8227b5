/*
 * Lets the user step through the numeric codes of one air-conditioner model, test a code by
 * sending a query, and commit it by sending an update. The model arrives as a serializable extra,
 * its rangeIterator supplies the codes, and band holds the code on screen. All five buttons share
 * onClick, which ignores every press while the send button is disabled; resetSendButton enables it
 * again. Any change of band refreshes the label and the prev and next states, disables confirm and
 * clears pending.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.ACModel;
import com.dradetor.android.client.core.device.AirConditioner;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.qhome.R;

import java.util.ListIterator;

/**
 * 
 * 空調遙控器列舉型號
 *
 */
@SupportedDevice(deviceClass = AirConditioner.class)
public class ACModelActivity extends DeviceActivity implements View.OnClickListener {

	private AirConditioner airConditioner;
	private ACModel model;
	/**
	 * Position inside the model's code range; reset rebuilds it from rangeIterator.
	 */
	private ListIterator modelIterator;
	/**
	 * Starts at -1 so the reset done in initContent always counts as a band change and fills in
	 * the label and the button states.
	 */
	private int band;

	private TextView bandText;
	Button confirmButton;
	private Button prevButton, nextButton, resetButton, sendButton;

	boolean pending;

	@Override
	protected void initContent() {
		airConditioner = (AirConditioner) getDevice();
		model = (ACModel) getIntent().getSerializableExtra(IntentExtras.acModelExtra);
		pending = false;
		band = -1;

		setTitle(getString(R.string.acmodel_title, getString(model.brand)));
		setContentView(R.layout.activity_ac_model);
		bandText = (TextView) findViewById(R.id.text_band);
		prevButton = (Button) findViewById(R.id.button_prev);
		nextButton = (Button) findViewById(R.id.button_next);
		resetButton = (Button) findViewById(R.id.button_reset);
		sendButton = (Button) findViewById(R.id.button_send_cmd);
		confirmButton = (Button) findViewById(R.id.button_confirm);

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// Simulates a reset press to create the iterator and show the first code. It must come
		// after the views are found, because onClick reads sendButton and the other views.
		onClick(resetButton);
	}

	@Override
	public void onClick(View view) {
		int previousBand = band;
		// While a query is outstanding the send button is disabled, so prev, next, reset and
		// confirm are all ignored until resetSendButton runs.
		if (sendButton.isEnabled()) {

			if (view == prevButton) {
				// The model's iterator keeps the shown code as its position: previous() steps back
				// to the code before it, and at the first code hasPrevious() has disabled this button.
				band = (Integer) modelIterator.previous();
			} else if (view == nextButton) {
				// Moves to the following code. hasNext() disables nextButton at the last code, so
				// this is not reached past the end.
				band = (Integer) modelIterator.next();
			} else if (view == resetButton) {
				modelIterator = model.rangeIterator();
				band = (Integer) modelIterator.next();
			} else if (view == sendButton) {
				// Queries with the code on screen. The button stays disabled and shows the sending
				// text until resetSendButton is called.
				airConditioner.sendQuery(band, new ACModelStateCallback(this));
				sendButton.setEnabled(false);
				sendButton.setText(R.string.button_sending);
			} else if (view == confirmButton) {
				// Commits the code on screen; any later band change disables confirm again.
				airConditioner.sendUpdate(band, new ACModelResultCallback(this));
			}

			// Send and confirm leave band unchanged, so they skip this refresh.
			if (previousBand != band) {
				bandText.setText(getString(R.string.text_band, band));
				prevButton.setEnabled(modelIterator.hasPrevious());
				nextButton.setEnabled(modelIterator.hasNext());
				confirmButton.setEnabled(false);
				pending = false;
			}
		}
	}

	/**
	 * Restores the send button's state and label. Because onClick checks this button, this also
	 * lets every button respond again.
	 */
	final void resetSendButton() {
		sendButton.setEnabled(true);
		sendButton.setText(R.string.button_send_cmd);
	}
}
