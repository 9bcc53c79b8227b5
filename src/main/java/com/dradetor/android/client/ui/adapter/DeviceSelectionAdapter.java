package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.core.device.Switchable;
import com.dradetor.android.client.ui.descriptor.DeviceStatusFormatter;
import com.dradetor.android.qhome.R;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Device adapter that allows modification device parameter by hand.
 *
 */
public class DeviceSelectionAdapter extends DeviceGroupAdapter {

	// List of mutable device descriptors
	Map<UUID, MutableDevice> selectedDevices = new Hashtable<UUID, MutableDevice>();
	/**
	 * A device is selected exactly when selectedDevices holds an entry for its ID. That entry is
	 * the edited state that getDeviceJson reports.
	 */
	DeviceChangeListener listener;
	private DeviceRowListener itemListener;

	public DeviceSelectionAdapter(Activity context, DataAccess accessor) {
		super(context, accessor);
		
		this.itemListener = new DeviceRowListener(this);
	}
	
	/**
	 * Returns null for non-autonomous devices. Callers treat null as "cannot be selected" and
	 * leave the selection unchanged.
	 */
	final MutableDevice createMutableDevice(UUID deviceId) {
		Device original = home.findDevice(deviceId);
		// Only accept autonomous devices
		if (!original.isAutonomous()) return null;
		
		return original.asMutable().copyDevice();
	}

	@Override
	protected View getDeviceView(Device original, boolean isLastItem,
			View convertView, ViewGroup parent) {

		DeviceRowHolder holder;
		if (convertView != null) {
			holder = (DeviceRowHolder) convertView.getTag();
			
		} else {
			convertView = inflater.inflate(R.layout.view_sceneeditor_item,
					parent, false);
			holder = new DeviceRowHolder(this);
			
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.check_device_selected);
			holder.powerToggle = (ToggleButton) convertView
					.findViewById(R.id.toggle_device_power);
			holder.detailsButton = (Button) convertView
					.findViewById(R.id.button_device_details);
			// Attached once at inflation. The click handler reads holder.deviceId at click time,
			// so it always acts on the row's current device.
			holder.detailsButton.setOnClickListener(itemListener);
			holder.divider = convertView.findViewById(R.id.list_divider);
			
			convertView.setTag(holder);
		}

		// Disable toggle listeners so as to reuse list view
		holder.selectBox.setOnCheckedChangeListener(null);
		holder.powerToggle.setOnCheckedChangeListener(null);

		MutableDevice device = selectedDevices.get(original.aid);
		
		holder.deviceId = original.aid;
		holder.selectBox.setText(original.getName());
		holder.selectBox.setChecked(device != null);
		
		// Three states: unselected hides both controls; not ready shows the details button; ready
		// shows the power toggle.
		if (device == null) {
			holder.powerToggle.setVisibility(View.GONE);
			holder.detailsButton.setVisibility(View.GONE);
			
		} else if (!device.isReady()) {
			holder.powerToggle.setVisibility(View.GONE);
			holder.detailsButton.setVisibility(View.VISIBLE);
			
			// A fresh device state serves as the baseline the description compares the edited
			// state against.
			MutableDevice old = createMutableDevice(original.aid);
			holder.detailsButton.setText(DeviceStatusFormatter.describe(context, home, device, old));
			
		} else {
			holder.detailsButton.setVisibility(View.GONE);
			holder.powerToggle.setVisibility(View.VISIBLE);
			
			// Ready devices must implement Switchable, or this cast throws ClassCastException.
			boolean powerOn = ((Switchable)device).getPower();
			holder.powerToggle.setChecked(powerOn);
		}
		
		// Enable listeners again
		holder.selectBox.setOnCheckedChangeListener(this.itemListener);
		holder.powerToggle.setOnCheckedChangeListener(this.itemListener);

		holder.divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

		return convertView;
	}

    /**
     * Gets the device descriptor in JSON format containing selected parameters.
     * 
     * @param deviceId ID of the device to retrieve info
     * @return current device modification; null if the device is not selected
     */
    public JSONObject getDeviceJson(UUID deviceId) {
    	MutableDevice d = selectedDevices.get(deviceId);
    	JSONObject json = (d != null ? d.toJson() : null);
    	
    	return json;
    }

	public void setListener(DeviceChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isSelectable() {
		// Children are not selectable; interaction goes through the row's checkbox, toggle and
		// button.
		return false;
	}

	@Override
	protected boolean matchesFilter(Device d) {
		// Lists only autonomous devices, matching what createMutableDevice accepts.
		return d.isAutonomous();
	}

	/**
	 * Updates the mutable device data upon changes. An empty update removes
	 * the device from the selection.
	 * 
	 * @param deviceId
	 *            ID of the device
	 * @param updates
	 *            changed value and parameters
	 */
	public synchronized void updateDevice(UUID deviceId, JSONObject updates) {
		// An empty update removes the selection. A non-empty update adds the device if needed and
		// applies the values. A non-autonomous device is ignored without notifying.
		MutableDevice d = selectedDevices.get(deviceId);
		
		if (updates.length() == 0) {
			// Empty params -> device removed from scene
			if (d != null) {
				selectedDevices.remove(deviceId);
			}
			
		} else {
			if (d == null) {
				// Add to dirty devices
				d = createMutableDevice(deviceId);
				if (d == null) return;
				
				// Cleared before storing, so the new entry holds only values applied from updates.
				d.clearState();
				selectedDevices.put(deviceId, d);
			}
			
			d.applyJson(updates, true);
		}
		
		// Also notifies when nothing changed, e.g. an empty update for an unselected device.
		notifyDataSetChanged();
	}
	
}
