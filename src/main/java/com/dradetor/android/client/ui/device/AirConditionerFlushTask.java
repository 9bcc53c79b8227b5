/*
 * Sends the batched parameter changes held in the activity's pendingStatus to its device in a
 * single call.
 */
package com.dradetor.android.client.ui.device;

import java.util.EnumMap;

class AirConditionerFlushTask implements Runnable {
	final AirConditionerActivity activity;

	AirConditionerFlushTask(AirConditionerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Takes the map and clears it under the activity's lock, so changes made afterwards go
		// into a new map, and cancels any queued sendTask.
		synchronized (this.activity) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			EnumMap changes = this.activity.pendingStatus;
			if (changes != null) {
				this.activity.pendingStatus = null;
				this.activity.handler.removeCallbacks(this.activity.sendTask);
				this.activity.device.sendParams(changes);
			}
		}
	}
}
