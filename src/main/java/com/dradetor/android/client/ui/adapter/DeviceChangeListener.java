package com.dradetor.android.client.ui.adapter;

import java.util.UUID;

/**
 * Set on DeviceSelectionAdapter via setListener before any row interaction, since callbacks are
 * made without a null check.
 */
public interface DeviceChangeListener {
	
	/**
	 * Called from the device list when a device selection state changes.
	 * 
	 * @param deviceId UUID-based device ID
	 * @param selected whether device is selected by the user
	 */
	void onDeviceChanged(UUID deviceId, boolean selected);

}
