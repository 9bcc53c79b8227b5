/*
 * Caches the status icon, name label and divider of one DeviceStatusAdapter row. It is stored in
 * the row's tag so recycled rows skip view lookups.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DeviceItemHolder
{
    final DeviceStatusAdapter owner;

    public ImageView statusIcon;
    public TextView nameText;
    public View divider;


    DeviceItemHolder(DeviceStatusAdapter owner)
    {
        this.owner = owner;
    }
}
