/*
 * Caches one TriggerActionDeviceAdapter row's selected icon, name label, details button and
 * divider. It is stored in the row's tag so recycled rows skip the view lookups.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class TriggerDeviceHolder
{
    final TriggerActionDeviceAdapter owner;

    public ImageView selectedIcon;
    public TextView nameText;
    public Button detailsButton;
    public View divider;


    TriggerDeviceHolder(TriggerActionDeviceAdapter owner)
    {
        this.owner = owner;
    }
}
