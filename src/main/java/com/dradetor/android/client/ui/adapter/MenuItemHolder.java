package com.dradetor.android.client.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a menu item's icon and label views, which MainMenuItem fills in on inflation.
 */
class MenuItemHolder
{
    final MainMenuItem owner;

    public ImageView iconView;
    public TextView labelView;


    MenuItemHolder(MainMenuItem owner)
    {
        this.owner = owner;
    }
}
