package com.dradetor.android.client.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a menu item's icon and label views, which MenuItem2 fills in on inflation.
 */
class MenuItemHolder
{
    final MenuItem2 owner;

    public ImageView iconView;
    public TextView labelView;


    MenuItemHolder(MenuItem2 owner)
    {
        this.owner = owner;
    }
}
