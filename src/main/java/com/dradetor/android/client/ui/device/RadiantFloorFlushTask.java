/*
 * Sends the statuses that RadiantFloorHeatingActivity batched, either 1.5 seconds after the last
 * change or directly from onPause.
 */
package com.dradetor.android.client.ui.device;

import java.util.EnumMap;

class RadiantFloorFlushTask implements Runnable {
	final RadiantFloorHeatingActivity activity;
	
	RadiantFloorFlushTask(RadiantFloorHeatingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Locks the activity, the same monitor that applyStatus holds, so no change is added
		// between reading the map and clearing it. It also cancels any delayed post of this task.
		synchronized (this.activity) {
			@SuppressWarnings("rawtypes")
			EnumMap statuses = this.activity.pendingStatus;
			if (statuses != null) {
				this.activity.pendingStatus = null;
				this.activity.handler.removeCallbacks(this.activity.flushTask);
				this.activity.device.sendParams(statuses);
			}
		}
	}
}
