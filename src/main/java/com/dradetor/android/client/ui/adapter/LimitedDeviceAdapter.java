/*
 * Caps a DeviceListAdapter at a set number of items and adds the name of each device's room as sub
 * text on its grid item.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.ui.widget.GridItemView;

/**
 * Device list adapter that shows at most a limited number of items, each with
 * the name of its room as sub text.
 * 
 */
public class LimitedDeviceAdapter extends DeviceListAdapter {

	private int limit = 0;
	private DataAccess roomSource;

	public LimitedDeviceAdapter(Activity context, DataAccess accessor,
			int limit) {
		super(context, accessor);
		this.limit = limit;
		this.roomSource = accessor;
	}
	
	public void setLimit(int limit) {
		if (this.limit != limit) {
			this.limit = limit;
			// Notifies only on a real change, so the view asks getCount again and shows or drops
			// rows.
			this.notifyDataSetChanged();
		}
	}

	@Override
	protected void bindView(int position, GridItemView view) {
		super.bindView(position, view);
		
		Device d = (Device)getItem(position);
		Room r = roomSource.findRoomByDevice(d);
		// Used as the sub text when no room contains the device.
		String text = "(n/a)";
		if (r != null) {
			text = r.getDisplayName(context);
		}

		view.setSubText(text);
	}

	@Override
	public int getCount() {
		// With 12 devices and a limit of 8, this returns 8; with a limit of 0, no rows are shown.
		return Math.min(super.getCount(), limit);
	}

}
