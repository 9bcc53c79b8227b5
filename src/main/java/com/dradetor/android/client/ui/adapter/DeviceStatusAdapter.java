/*
 * Supplies device rows to DeviceGroupAdapter for a plain status list. Every device is accepted,
 * and each row shows an online or offline icon beside the device name. getDeviceView inflates a
 * row once, keeps its views in a DeviceItemHolder tag, and rebinds the icon, name and divider on
 * each call.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.qhome.R;

public class DeviceStatusAdapter extends DeviceGroupAdapter
{
    public DeviceStatusAdapter(Activity activity, DataAccess home)
    {
        super(activity, home);
    }


    @Override
    protected View getDeviceView
        (Device device, boolean isLast, View convertView, ViewGroup parent)
    {
        DeviceItemHolder holder;

        if (convertView != null)
        {
            // A recycled row already holds its DeviceItemHolder in the tag, so findViewById is not
            // repeated.
            holder = (DeviceItemHolder)convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate
                (R.layout.view_devicelist_item, parent, false);
            holder = new DeviceItemHolder(this);

            holder.statusIcon =
                (ImageView)convertView.findViewById(R.id.image_device_status);
            holder.nameText =
                (TextView)convertView.findViewById(R.id.text_device_name);
            holder.divider = convertView.findViewById(R.id.list_divider);

            convertView.setTag(holder);
        }

        // The icon depends only on isOnline, so it is re-chosen on every bind as the device's
        // state changes.
        int icon =
            device.isOnline() ? R.drawable.devicelist_device_on
                              : R.drawable.devicelist_device_off;
        holder.statusIcon.setImageResource(icon);

        holder.nameText.setText(device.getName());
        // The last row of a group hides its divider, so no line sits before the following group.
        holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);

        return (convertView);
    }


    @Override
    protected boolean matchesFilter(Device device)
    {
        // Accepting every device means this adapter filters nothing out.
        return (true);
    }


    // Implements DeviceGroupAdapter
    @Override
    public boolean isSelectable()
    {
        return (true);
    }
}
