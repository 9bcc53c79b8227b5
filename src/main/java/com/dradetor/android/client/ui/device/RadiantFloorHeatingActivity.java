package com.dradetor.android.client.ui.device;

import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetor.android.client.core.device.RadiantFloorHeating;
import com.dradetor.android.client.core.device.RadiantFloorHeating.Status;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.widget.RadioButtonGroup;
import com.dradetor.android.client.ui.widget.RadioGroupListener;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.EnumMap;

/**
 * Screen for a RadiantFloorHeating device. User changes are gathered in pendingStatus and sent
 * together once the user stops changing them.
 */
@SupportedDevice(deviceClass = RadiantFloorHeating.class)
public class RadiantFloorHeatingActivity extends DeviceActivity implements SeekBar.OnSeekBarChangeListener, RadioGroupListener {
	// Statuses changed by the user, waiting to be sent in one batch.
	@SuppressWarnings("rawtypes")
	EnumMap pendingStatus;
	private SeekBar temperatureBar;
	private TextView temperatureText, roomTempText;
	RadiantFloorHeating device;
	// Pairs of radio button group and the status it controls.
	private PairList radioGroups;
	Runnable flushTask = new RadiantFloorFlushTask(this);
	Handler handler;

	/**
	 * Records one changed status. In result mode the value only goes into the device object.
	 * Otherwise it joins the pending batch and the 1500 ms flush timer restarts, so a burst of
	 * changes goes out as one sendParams call. This is synchronized on the activity, the same lock
	 * RadiantFloorFlushTask takes.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void applyStatus(Status field, int value) {
		if (isReturningResult()) {
			device.setStatus(field, value);
			return;
		}

		// Created lazily. The flush task sets it back to null after sending, so null means nothing
		// is pending.
		if (pendingStatus == null) pendingStatus = new EnumMap(Status.class);
		pendingStatus.put(field, value);
		handler.removeCallbacks(flushTask);
		handler.postDelayed(flushTask, 1500);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onButtonSelected(RadioButtonGroup group, int value) {
		for (Pair pair : (Iterable<Pair>) radioGroups) {
			if (group != pair.first) continue;

			// A selection equal to the device's current value queues nothing, unless a change for
			// this status is still pending: then it replaces that change.
			if (value != device.getStatus((Enum) pair.second)
					|| (pendingStatus != null && pendingStatus.containsKey(pair.second))) {
				applyStatus((Status) pair.second, value);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCode(int code) {
		// Refresh the controls when the status flag is set.
		if ((code & 1) != 0) {
			// If temperature is under adjustment by the user. we won't set it.
			if (pendingStatus == null || !pendingStatus.containsKey(Status.Temperature)) {
				int temp = device.getStatus(Status.Temperature);
				// The bar spans 5..35 as progress 0..30, so 22 degrees shows as progress 17.
				temperatureBar.setProgress(temp - 5);
				temperatureText.setText(getString(R.string.rfh_temp, temp));
			}

			for (Pair pair : (Iterable<Pair>) radioGroups) {
				// If the user is changing some settings. we won't set it.
				if (pendingStatus != null && pendingStatus.containsKey(pair.second)) continue;
				((RadioButtonGroup) pair.first).selectByValue(device.getStatus((Enum) pair.second));
			}

			roomTempText.setText(getString(R.string.text_room_temp, device.getCurrentTemp()));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initContent() {
		device = (RadiantFloorHeating) getDevice();
		handler = new Handler();
		setContentView(R.layout.activity_radiant_floor_heating);
		temperatureText = (TextView) findViewById(R.id.text_temperature);

		temperatureBar = (SeekBar) findViewById(R.id.seekbar_temperature);
		temperatureBar.setMax(30);
		temperatureBar.setOnSeekBarChangeListener(this);

		roomTempText = (TextView) findViewById(R.id.text_room_temp);

		// Check the model of the device.
		boolean cacModel = device.getSubmodel() == 1;
		// The inflated layout decides which radio ids exist. The cooling mode and fan speed ids
		// are only looked up when cacModel is true.
		ViewStub stub = (ViewStub) findViewById(R.id.buttons_stub);
		stub.setLayoutResource(cacModel ? R.layout.view_cac_buttons
				: R.layout.view_rfh_buttons);
		stub.inflate();

		// Up to four groups are registered below: mode, fan speed (CAC only), lock and power.
		radioGroups = new PairList(4);

		// Mode buttons; the cooling modes exist only on the CAC model.
		RadioButtonGroup group = new RadioButtonGroup(RadiantFloorHeatingActivity.this);
		if (cacModel) {
			group.addButtonById(R.id.radio_mode_cold, 0);
			group.addButtonById(R.id.radio_mode_cold_sleep, 2);
		}

		group.addButtonById(R.id.radio_mode_warm, 1);
		group.addButtonById(R.id.radio_mode_warm_sleep, 3);
		group.setSelectionListener(this);
		radioGroups.put(group, Status.Mode);

		if (cacModel) {
			group = new RadioButtonGroup(RadiantFloorHeatingActivity.this);
			group.addButtonById(R.id.radio_fs_auto, 0);
			group.addButtonById(R.id.radio_fs_high, 3);
			group.addButtonById(R.id.radio_fs_mid, 2);
			group.addButtonById(R.id.radio_fs_low, 1);
			group.setSelectionListener(this);
			radioGroups.put(group, Status.FanSpeed);
		}

		group = new RadioButtonGroup(RadiantFloorHeatingActivity.this);
		group.addButtonById(R.id.radio_lock_on, 1);
		group.addButtonById(R.id.radio_lock_off, 0);
		group.setSelectionListener(this);
		radioGroups.put(group, Status.Lock);

		group = new RadioButtonGroup(RadiantFloorHeatingActivity.this);
		group.addButtonById(R.id.radio_power_on, 0);
		// These are raw status values compared with device.getStatus: 0 is power on and 255 is
		// power off.
		group.addButtonById(R.id.radio_power_off, 255);
		group.setSelectionListener(this);
		radioGroups.put(group, Status.Power);

		// In result mode changes only go into the device object, so the live room temperature is
		// hidden.
		if (isReturningResult()) {
			roomTempText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends any pending batch at once, so changes made within the last 1500 ms are not lost
		// when the screen leaves the foreground.
		if (flushTask != null) {
			flushTask.run();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label follows the drag live. The value is only queued when the touch ends.
		temperatureText.setText(getString(R.string.rfh_temp, progress + 5));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Don't care.
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Uses the same +5 offset as onCode. The value is queued only if it differs from the
		// device's temperature or replaces a pending one.
		int newtemp = seekBar.getProgress() + 5;
		if (newtemp != device.getStatus(Status.Temperature)
				|| (pendingStatus != null && pendingStatus.containsKey(Status.Temperature))) {
			applyStatus(Status.Temperature, newtemp);
		}
	}
}
