/*
 * Shows and edits an air conditioner's state with a temperature seek bar and four radio groups,
 * each group bound to one AirConditioner.Status key through radioBinder. User changes go through
 * setStatus. When the activity returns a result, setStatus writes the device directly. Otherwise
 * it collects changes in pendingStatus and posts sendTask on handler 1.5 s after the last change.
 * onCode repaints from the device but skips any key still queued, so a device report does not
 * overwrite the user's pending choice. onPause runs sendTask at once instead of waiting for the
 * delay.
 */
package com.dradetor.android.client.ui.device;

import android.os.Handler;
import android.util.Pair;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetor.android.client.constant.ACModel;
import com.dradetor.android.client.core.device.AirConditioner;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.widget.RadioButtonGroup;
import com.dradetor.android.client.ui.widget.RadioGroupListener;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.EnumMap;
import java.util.Iterator;

/**
 *
 * 空調控制
 *
 */
@SupportedDevice(deviceClass = AirConditioner.class)
public class AirConditionerActivity extends DeviceActivity implements SeekBar.OnSeekBarChangeListener,
		RadioGroupListener {

	AirConditioner device;
	/**
	 * Ordered pairs of (RadioButtonGroup, Status key), searched by group on selection and walked
	 * in full on each device update.
	 */
	private PairList radioBinder;

	private TextView modelText, temperatureText;
	private SeekBar temperatureBar;

	Handler handler;
	/**
	 * Maps each Status key to the value queued for it; null until the first change is queued.
	 */
	EnumMap pendingStatus;
	Runnable sendTask = new AirConditionerFlushTask(this);

	private synchronized void setStatus(AirConditioner.Status key, int value) {
		// In result mode the value goes into the device object at once, with no delay.
		if (isReturningResult()) {
			device.setStatus(key, value);
		} else {
			if (pendingStatus == null) {
				pendingStatus = new EnumMap(AirConditioner.Status.class);
			}
			pendingStatus.put(key, value);
			// Each change restarts the delay. Example: changing mode and then fan within 1.5 s
			// leaves both keys in the map and one posted task, due 1.5 s after the fan change.
			handler.removeCallbacks(sendTask);
			handler.postDelayed(sendTask, 1500L);
		}
	}

	@Override
	public void onButtonSelected(RadioButtonGroup group, int value) {
		Iterator iter = radioBinder.iterator();
		while (iter.hasNext()) {
			Pair pair = (Pair) iter.next();
			if (group == pair.first) {
				// Selecting the value the device already reports queues nothing, unless a change
				// for this key is still queued: then it replaces that change.
				if (value != device.getStatus((Enum) pair.second)
						|| (pendingStatus != null && pendingStatus.containsKey(pair.second))) {
					setStatus((AirConditioner.Status) pair.second, value);
				}
				break;
			}
		}
	}

	@Override
	public void onCode(int event) {
		// Only bit 0x01 of the event causes a repaint here.
		if ((event & 0x01) != 0) {
			int code = device.getModel();
			ACModel m = ACModel.findByCode(code);
			// A code with no known ACModel shows an empty brand next to the raw code.
			String brand = m != null ? getString(m.brand) : "";

			modelText.setText(getString(R.string.text_ac_model, brand, code));

			if (pendingStatus == null || !pendingStatus.containsKey(AirConditioner.Status.Temperature)) {
				int temp = device.getStatus(AirConditioner.Status.Temperature);
				// The bar holds 16 to 30 degrees as progress 0 to 14; for example, 24 degrees sets
				// progress 8.
				temperatureBar.setProgress(temp - 16);
				temperatureText.setText(getString(R.string.ac_temp, temp));
			}

			Iterator iter = radioBinder.iterator();
			while (iter.hasNext()) {
				Pair pair = (Pair) iter.next();
				// A key with a queued change keeps the user's selection instead of the device's
				// value.
				if (pendingStatus != null && pendingStatus.containsKey(pair.second)) {
					continue;
				} else {
					RadioButtonGroup group = (RadioButtonGroup) pair.first;
					int value = device.getStatus((Enum) pair.second);
					group.selectByValue(value);
				}
			}
		}
	}

	@Override
	protected void initContent() {
		device = (AirConditioner) getDevice();
		handler = new Handler();

		setContentView(R.layout.activity_air_conditioner);
		temperatureText = (TextView) findViewById(R.id.text_temperature);
		temperatureBar = (SeekBar) findViewById(R.id.seekbar_temperature);
		// With max 14 and the offset of 16 used elsewhere, the bar spans 16 to 30 degrees.
		temperatureBar.setMax(14);
		temperatureBar.setOnSeekBarChangeListener(this);
		modelText = (TextView) findViewById(R.id.text_model);
		RadioButtonGroup modeGroup = new RadioButtonGroup(this);
		// The second argument is the device value for each button; selectByValue and
		// onButtonSelected use these values, so mode values are not in button order.
		modeGroup.addButtonById(R.id.radio_mode_auto, 0);
		modeGroup.addButtonById(R.id.radio_mode_cold, 1);
		modeGroup.addButtonById(R.id.radio_mode_warm, 4);
		modeGroup.addButtonById(R.id.radio_mode_fan, 3);
		modeGroup.addButtonById(R.id.radio_mode_dry, 2);
		modeGroup.setSelectionListener(this);

		RadioButtonGroup fanGroup = new RadioButtonGroup(this);
		fanGroup.addButtonById(R.id.radio_fs_high, 3);
		fanGroup.addButtonById(R.id.radio_fs_mid, 2);
		fanGroup.addButtonById(R.id.radio_fs_low, 1);
		fanGroup.setSelectionListener(this);

		RadioButtonGroup directionGroup = new RadioButtonGroup(this);
		directionGroup.addButtonById(R.id.radio_dir_auto, 0);
		directionGroup.addButtonById(R.id.radio_dir_manual, 1);
		directionGroup.setSelectionListener(this);

		RadioButtonGroup powerGroup = new RadioButtonGroup(this);
		powerGroup.addButtonById(R.id.radio_power_on, 0);
		// Power on is 0 and power off is 255.
		powerGroup.addButtonById(R.id.radio_power_off, 255);
		powerGroup.setSelectionListener(this);

		// Only the Status keys paired here are repainted by onCode and queued by onButtonSelected.
		radioBinder = new PairList(4);
		radioBinder.put(modeGroup, AirConditioner.Status.Mode);
		radioBinder.put(fanGroup, AirConditioner.Status.FanSpeed);
		radioBinder.put(directionGroup, AirConditioner.Status.Direction);
		radioBinder.put(powerGroup, AirConditioner.Status.Power);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sendTask != null) {
			// Runs the flush task directly on pause rather than waiting for the posted delay.
			sendTask.run();
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromuser) {
		// Dragging only updates the label; nothing is queued until the touch ends.
		temperatureText.setText(getString(R.string.ac_temp, 16 + value));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		int temp = 16 + bar.getProgress();
		// Uses the same rule as the radio groups. Example: the device reports 24 and 26 is queued;
		// dragging back to 24 queues 24 in place of 26.
		if (temp != device.getStatus(AirConditioner.Status.Temperature)
				|| (pendingStatus != null && pendingStatus.containsKey(AirConditioner.Status.Temperature))) {
			setStatus(AirConditioner.Status.Temperature, temp);
		}
	}
}
