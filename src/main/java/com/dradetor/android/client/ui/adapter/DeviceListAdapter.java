/*
 * Feeds Device records into GridItemView cells, keeping only devices that support a submodel and
 * have no sensor. setItems filters the incoming list before passing it to the base adapter.
 * bindView then fills each cell from its device: status icon, name, a down state when the device
 * is not on the network, the alarm flag DataAccess reports for its aid, and the battery status.
 */
package com.dradetor.android.client.ui.adapter;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.descriptor.DeviceDescriber;
import com.dradetor.android.client.ui.widget.GridItemView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends ViewBindingAdapter
{
    private DataAccess manager;


    public DeviceListAdapter(Context context, DataAccess manager)
    {
        super(context);
        this.manager = manager;
    }


    // Implements ViewBindingAdapter
    @Override
    protected void bindView(int index, GridItemView view)
    {
        Device device = (Device)getItem(index);

        view.setIcon(DeviceDescriber.getStatusCode(device));
        view.setMainText(device.getName());
        view.setDown(!device.isNetwork());
        view.setAlarmSet(manager.hasAlarm(device.aid));
        view.setBatteryStatus(device);
    }


    // Overrides ItemListAdapter
    /**
     * Sets the list of devices displayed in this adapter's view.
     */
    @Override
    public void setItems(List items)
    {
        // Builds a new list sized to the input, leaving the caller's list untouched. An empty
        // input gives an empty adapter.
        List<Device> filteredItems = new ArrayList<Device>(items.size());

        // The unchecked cast means any element that is not a Device throws ClassCastException
        // while iterating.
        for (Device item : (List<Device>)items)
        {
            if (item.supportsSubmodel() && !item.hasSensor())
            {
                filteredItems.add(item);
            }
        }

        super.setItems(filteredItems);
    }
}
