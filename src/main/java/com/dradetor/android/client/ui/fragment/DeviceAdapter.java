/*
 * Binds each StateSensor to a grid cell for SecurityFragment, showing an icon from
 * DeviceDescriber, the sensor label, normal or abnormal text and the battery status. setItems
 * drops sensors whose supportsSubmodel() is false before passing the rest to the base adapter, so
 * positions in bindView count only the kept sensors, in their original order.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Context;

import com.dradetor.android.client.core.device.StateSensor;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.descriptor.DeviceDescriber;
import com.dradetor.android.client.ui.widget.GridItemView;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DeviceAdapter extends ViewBindingAdapter {

	public DeviceAdapter(SecurityFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	final SecurityFragment fragment;
	
	@Override
	protected void bindView(int position, GridItemView view) {
		StateSensor sensor = (StateSensor) getItem(position);
		view.setIcon(DeviceDescriber.getStatusCode(sensor));
		// A sensor that is not on the network is drawn in the down state.
		view.setDown(!sensor.isNetwork());
		view.setSubText(sensor.getLabel(context));
		// isOn() drives both the abnormal flag and the main text, so a sensor that is on shows
		// sensor_state_abnormal.
		view.setAbnormal(sensor.isOn());
		view.setMainText(sensor.isOn() ? R.string.sensor_state_abnormal : R.string.sensor_state_normal);
		view.setBatteryStatus(sensor);
	}

	@Override
	public void setItems(List items) {
        List visibleItems = new ArrayList(items.size());
        Iterator i = items.iterator();
        do
        {
            if(!i.hasNext())
                break;
            StateSensor device = (StateSensor)i.next();
            if(device.supportsSubmodel())
                visibleItems.add(device);
        } while(true);
        super.setItems(visibleItems);
	}

}
