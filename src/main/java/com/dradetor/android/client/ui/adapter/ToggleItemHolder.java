/*
 * Caches the views of one TriggerListAdapter row: three condition icons, an action icon, title and
 * subtitle labels, and an on/off toggle. A recycled row can then be rebound without repeated view
 * lookups.
 */
package com.dradetor.android.client.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class ToggleItemHolder
{
    final TriggerListAdapter owner;

    public ImageView conditionIcon1;
    public ImageView conditionIcon2;
    public ImageView conditionIcon3;
    public ImageView actionIcon;
    public TextView titleText;
    public TextView subtitleText;
    public ToggleButton toggle;


    ToggleItemHolder(TriggerListAdapter owner)
    {
        this.owner = owner;
    }
}
