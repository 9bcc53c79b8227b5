/*
 * Shows every room's sensors in a bordered grid with no tap action. listDevices visits rooms in
 * sortRooms order and appends each room's sensors in sortDevices order, so sensors stay grouped by
 * room. In onCode, bit 1 (value 2) rebuilds the list, and only without it does bit 0 (value 1)
 * redraw; for example, mask 3 rebuilds.
 */
package com.dradetor.android.client.ui.fragment;

import android.view.View;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.DeviceTable;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.data.RoomTable;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;

import java.util.LinkedList;
import java.util.List;

public class SecurityFragment extends BorderedGridFragment {

	private DeviceAdapter adapter;
	
	public static List listDevices(DataAccess dataAccess) {
		List devices = new LinkedList();
		for (Room room : (List<Room>) RoomTable.sortRooms(dataAccess.getRooms()))
			devices.addAll(DeviceTable.sortDevices(room.getSensors()));
		return devices;
	}

	@Override
	protected ViewBindingAdapter createAdapter() {
		return createDeviceAdapter();
	}

	protected DeviceAdapter createDeviceAdapter() {
		return adapter = new DeviceAdapter(this, getActivity());
	}

	@Override
	public void onGridItemClick(View v, int position) {
	}

	@Override
	public void onCode(int mask) {
		if ((mask & 2) != 0)
			adapter.setItems(listDevices(getDataAccess()));
		else if ((mask & 1) != 0)
			adapter.notifyDataSetChanged();
	}

}
