/*
 * Abstract menu group with an int key and optional fixed rows. MenuExpandableAdapter looks up an
 * attached RecordAdapter by groupId and falls back to items, which may be null.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MenuSection
{
    protected final int groupId;
    protected final MenuRow[] items;


    protected MenuSection(int groupId, MenuRow[] items)
    {
        this.groupId = groupId;
        this.items = items;
    }


    public abstract View createView
        (LayoutInflater inflater, View convertView, ViewGroup parent);
}
