package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.dialog.ChoiceCallback;
import com.dradetor.android.client.util.ClientUtils;

class DeviceSelectListener implements ChoiceCallback {

	final ConditionFieldActivity activity;

	DeviceSelectListener(ConditionFieldActivity activity) {
		this.activity = activity;
	}

	/**
	 * Marked edited only when a different device is picked, using a null-safe compare. The
	 * id is stored and views refresh either way.
	 */
	public void onDeviceSelected(Device device, String name) {

		if (!ClientUtils.equalsNullSafe(activity.deviceId, device.aid)) {
			activity.markEdited();
		}

		activity.setDeviceId(device.aid);
		activity.refreshViews();
	}

	@Override
	public void onItemSelected(Object item, String name) {

		onDeviceSelected((Device) item, name);
	}
}
