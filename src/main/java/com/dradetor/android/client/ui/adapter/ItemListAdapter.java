/*
 * A BaseAdapter over one replaceable raw List. getCount and getItem read that list by position,
 * and setItems swaps the whole list and tells attached views to redraw. Subclasses supply getView.
 */
package com.dradetor.android.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter
{
    protected final Context context;
    protected final LayoutInflater inflater;

    private List items;


    public ItemListAdapter(Context context)
    {
        this.context = context;
        this.inflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Starts with an empty list, so getCount returns 0 before the first setItems call.
        this.items = new ArrayList();
    }


    /**
     * Sets the list of items displayed in this adapter's view.
     */
    public void setItems(List items)
    {
        // Keeps the caller's list itself, not a copy. A null list would make getCount throw
        // NullPointerException.
        this.items = items;
        notifyDataSetChanged();
    }


    // Extends BaseAdapter
    @Override
    public int getCount()
    {
        return (items.size());
    }

    // Extends BaseAdapter
    @Override
    public Object getItem(int index)
    {
        return (items.get(index));
    }

    // Extends BaseAdapter
    @Override
    public long getItemId(int index)
    {
        // Every item reports id 0, so ids cannot tell rows apart.
        return (0);
    }
}
