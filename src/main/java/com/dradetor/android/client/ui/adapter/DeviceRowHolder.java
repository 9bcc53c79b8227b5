/*
 * Holds the views of one scene-editor device row and is stored as that row's tag;
 * DeviceRowListener reads it back to find which device a touched control belongs to.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import java.util.UUID;

class DeviceRowHolder {
	
	final DeviceSelectionAdapter adapter;
	
	public CheckBox selectBox;
	
	public ToggleButton powerToggle;
	public Button detailsButton;
	
	public View divider;
	
	// ID of current device
	public UUID deviceId;
	
	DeviceRowHolder(DeviceSelectionAdapter adapter) {
		this.adapter = adapter;
	}
}
