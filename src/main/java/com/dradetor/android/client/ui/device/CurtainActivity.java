/*
 * Controls a curtain's position with a 0 to 100 seek bar and open, close and stop buttons. Every
 * new level goes through sendProgress. It does nothing when the bar already equals the device's
 * level. Otherwise it stores the level on the device in result mode, or sends it. Device updates
 * move the bar through onCode.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.widget.SeekBar;

import com.dradetor.android.client.core.device.Curtain;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.qhome.R;

/**
 * 
 * 窗簾控制
 * 
 */
@SupportedDevice(deviceClass = Curtain.class)
public class CurtainActivity extends DeviceActivity implements SeekBar.OnSeekBarChangeListener {

	private Curtain device;
	private SeekBar lightnessBar;

	private void sendProgress() {
		int value = lightnessBar.getProgress();
		// Skips the call when the device already matches, for example pressing open on a curtain
		// already at 100.
		if (value != device.getLevel()) {
			if (isReturningResult()) {
				device.setLevel(value);
			} else {
				device.sendLevel(value);
			}
		}
	}

	private void showLevel(int level) {
		lightnessBar.setProgress(level);
	}

	@Override
	public void onCode(int event) {
		if ((event & 0x01) != 0) {
			showLevel(device.getLevel());
		}
	}

	public void doCloseCurtain(View view) {
		// Setting progress in code does not trigger onStopTrackingTouch, so the level is sent
		// explicitly afterwards.
		lightnessBar.setProgress(0);
		sendProgress();
	}

	public void doOpenCurtain(View view) {
		lightnessBar.setProgress(100);
		sendProgress();
	}

	public void doStopCurtain(View view) {
		device.stop();
	}

	@Override
	protected void initContent() {
		device = (Curtain) getDevice();

		setContentView(R.layout.activity_curtain);
		lightnessBar = (SeekBar) findViewById(R.id.seekbar_lightness);
		lightnessBar.setMax(100);
		lightnessBar.setOnSeekBarChangeListener(this);

		// In result mode levels are only stored on the device object. The stop button is made
		// INVISIBLE, so it still takes up its space in the layout.
		if (isReturningResult()) {
			// hide stop button
			findViewById(R.id.button_curtain_stop).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromuser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// A drag sends one level, when the finger lifts.
		sendProgress();
	}
}
