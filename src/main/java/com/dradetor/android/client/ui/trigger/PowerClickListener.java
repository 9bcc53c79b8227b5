/*
 * Turns the choice in a power dialog into a device action for the activity, sending a Power level
 * for the given device.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.DialogInterface;

import com.dradetor.android.client.core.data.Device;

import org.json.JSONException;
import org.json.JSONObject;

class PowerClickListener implements DialogInterface.OnClickListener {

	final ActionDeviceActivity activity;
	final Device device;

	PowerClickListener(ActionDeviceActivity activity, Device device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Choice 0 maps to level 0 and any other choice to level 255.
		int level = (which == 0 ? 0 : 255);
		JSONObject json = new JSONObject();
		try {
			json.put("Power", level);
		} catch (JSONException e) {}

		activity.setAction(device.aid, json);
	}
}
