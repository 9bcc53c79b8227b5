/*
 * Controls a dimmable light with an arc dial and an on/off button. Moving the dial only updates
 * the percentage label. The level is applied through sendValue when the dial is released or the
 * button is pressed. In result mode the level is stored on the dimmer and onCode(0x01) repaints
 * the screen at once. Otherwise the level is sent, and the repaint waits for the device's own
 * update.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradetor.android.client.core.device.Dimmer;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.widget.ArcDialListener;
import com.dradetor.android.client.ui.widget.ArcDialView;
import com.dradetor.android.qhome.R;

/**
 *
 * 電燈控制
 *
 */
@SupportedDevice(deviceClass = Dimmer.class)
public class DimmerActivity extends DeviceActivity implements View.OnClickListener, ArcDialListener {

	private Button switchButton;
	private TextView lightText;
	private ArcDialView dialView;
	private Dimmer dimmer;

	private void sendValue() {
		int level = dialView.getValue();
		// Nothing happens if the dial already equals the dimmer's level.
		if (level != dimmer.getLevel()) {
			if (isReturningResult()) {
				dimmer.setLevel(level);
				onCode(0x01);
			} else {
				dimmer.sendLevel(level);
			}
		}
	}

	@Override
	public void onDialReleased(ArcDialView view) {
		sendValue();
	}

	@Override
	public void onDialChanged(ArcDialView view, int value) {
		lightText.setText(String.format("%d%%", value));
	}

	@Override
	public void onCode(int event) {
		if ((event & 0x01) != 0) {
			int level = dimmer.getLevel();
			dialView.setValue(level);
			lightText.setText(String.format("%d%%", level));
			// The switch shows the on label when the light is at 0, and the off label at any other
			// level.
			switchButton.setText(level == 0 ? R.string.button_on : R.string.button_off);
		}
	}

	@Override
	protected void initContent() {
		dimmer = (Dimmer) getDevice();

		setContentView(R.layout.activity_dimmer);
		dialView = (ArcDialView) findViewById(R.id.arc_dial_view);
		lightText = (TextView) findViewById(R.id.text_light);
		switchButton = (Button) findViewById(R.id.button_switch);

		dialView.setOnDialTrackingListener(this);
		switchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Toggles the light: any level above 0 goes to 0, and 0 goes to 100.
		dialView.setValue(dimmer.getLevel() > 0 ? 0 : 100);
		sendValue();
	}
}
