/*
 * ListView adapter that reads straight from IRDeviceActivity.devices on every call and keeps no
 * copy: counts, items and ids come from that list's pairs, and each row shows the device name in a
 * view_listitem_details layout. Changes to the list appear after notifyDataSetChanged.
 */
package com.dradetor.android.client.ui.device;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.qhome.R;

/**
 * Lists the activity's devices. Each item is a pair of a device UUID and a
 * LearningIR.LearningDevice.
 */
class IrDeviceListAdapter extends BaseAdapter
{
	final IRDeviceActivity activity;
	
	IrDeviceListAdapter(IRDeviceActivity activity)
	{
		this.activity = activity;
	}
	
	public Pair getDevicePair(int location)
	{
		// Assumes devices is non-null; only getCount guards against null, and when it returns 0
		// the list asks for no positions.
		return this.activity.devices.getPair(location);
	}

	@Override
	public int getCount()
	{
		// A null device list counts as an empty list.
		return (activity.devices != null) ? activity.devices.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return getDevicePair(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id comes from the device UUID, so it follows the device rather than its position.
		return getDevicePair(position).first.hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LearningIR.LearningDevice device = (LearningIR.LearningDevice) getDevicePair(position).second;
		View view;
		
		// A recycled row is reused as it is; only its name text is overwritten.
		if (convertView == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.view_listitem_details, parent, false);
		}
		else
		{
			view = convertView;
		}
		
		TextView text = (TextView) view.findViewById(R.id.text_name);
		text.setText(device.name);
		return view;
	}
}
