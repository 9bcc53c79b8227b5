/*
 * Serves as the single click and check listener for all rows of a DeviceSelectionAdapter. From the
 * touched view it climbs to the row root and reads the DeviceRowHolder tag to get the device id.
 * It then edits the adapter's selectedDevices map: the checkbox removes the entry or adds a
 * cleared copy, and the power toggle sets power on the stored copy. Each change is reported
 * through the adapter's listener, and checkbox changes also refresh the list.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.core.device.Switchable;
import com.dradetor.android.qhome.R;

import java.util.UUID;

class DeviceRowListener implements View.OnClickListener, 
	CompoundButton.OnCheckedChangeListener {
	
	final DeviceSelectionAdapter adapter;
	
	DeviceRowListener(DeviceSelectionAdapter adapter) {
		this.adapter = adapter;
	}
	
    private DeviceRowHolder findRowHolder(View child) {
    	// The walk up the parents stops at the view with id layout_root, whose tag is the row
    	// holder.
    	for (; child.getId() != R.id.layout_root; child = (View)child
    			.getParent())
    		;
    	return (DeviceRowHolder)child.getTag();
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Retrieve the row's tag holding infos
		DeviceRowHolder holder = findRowHolder(buttonView);
		UUID deviceId = holder.deviceId;
		MutableDevice d = adapter.selectedDevices.get(deviceId);
		
		if (buttonView instanceof ToggleButton) {
			boolean powerOn = holder.powerToggle.isChecked();
			((Switchable)d).setPower(powerOn);
			// The power toggle is shown only for selected, ready devices, so this change is always
			// reported as selected.
			adapter.listener.onDeviceChanged(deviceId, true);
			
		} else if (buttonView instanceof CheckBox) {
			if (!isChecked) {
				// Delete device configuration from scene
				adapter.selectedDevices.remove(deviceId);
				
			} else {
				// Build a new configuration from default
				if (d == null) {
					d = adapter.createMutableDevice(deviceId);
					// createMutableDevice returns null for devices that aren't autonomous; in that
					// case nothing is stored and nothing is reported.
					if (d == null) return;
					
					d.clearState();
					
					// Set configuration for the dirty device
					adapter.selectedDevices.put(deviceId, d);
				}
			}
			adapter.listener.onDeviceChanged(deviceId, isChecked);
			// Rebinding the row makes the power toggle or details button appear or disappear to
			// match the new selection.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Report the row's device to the listener
		DeviceRowHolder holder = findRowHolder(v);
		adapter.listener.onDeviceChanged(holder.deviceId, true);
	}

}
