package com.dradetor.android.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.android.client.ui.widget.GridItemView;

/**
 * Base class for BaseAdapter implementations that supply instances of
 * GridItemView.
 */
public abstract class ViewBindingAdapter extends ItemListAdapter
{
    public ViewBindingAdapter(Context context)
    {
        super(context);
    }


    /**
     * Sub-classes should implement this to load data into the view
     * at the specified list position.
     */
    protected abstract void bindView(int index, GridItemView view);


    // Extends BaseAdapter
    @Override
    public final View getView(int index, View convertView, ViewGroup parent)
    {
        // A recycled view is assumed to be a GridItemView, because this adapter only ever creates
        // that type.
        GridItemView view = (GridItemView)convertView;

        if (view == null)
        {
            view = new GridItemView(context);
        }

        // Binding runs for new and recycled views alike, so bindView must set every field it
        // shows.
        bindView(index, view);

        return (view);
    }
}
