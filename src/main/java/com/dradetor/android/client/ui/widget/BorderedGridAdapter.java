/*
 * Adapter that forwards data, ids, view types and observer registration to a wrapped ListAdapter
 * but puts every item view inside a BorderedCellLayout tied to the given grid view. getView
 * recycles on two levels: the grid recycles the wrapper, and the wrapper's single child is handed
 * back to the delegate as its own convertView.
 */
package com.dradetor.android.client.ui.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class BorderedGridAdapter extends BaseAdapter {

    final BorderedSquareGridView gridView;
    private final ListAdapter delegate;

    public BorderedGridAdapter(BorderedSquareGridView gridView, ListAdapter delegate) {
        this.gridView = gridView;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come from this adapter's own getView, so convertView is a wrapper
        // whenever it is not null.
        ViewGroup wrapperView = (ViewGroup) convertView;
        if (wrapperView == null) {
            wrapperView = new BorderedCellLayout(gridView, gridView.getContext());
        }

        // A fresh wrapper has no child yet, so the delegate gets null here and builds a new view.
        View delegateView = wrapperView.getChildAt(0);
        View retView = delegate.getView(position, delegateView, wrapperView);

        // If the delegate reused the old child, it is already in place; otherwise the wrapper's
        // content is replaced so that it holds exactly one child.
        if (retView != delegateView) {
            wrapperView.removeAllViews();
            wrapperView.addView(retView);
        }

        return wrapperView;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the delegate, so its change notifications reach the grid
        // without passing through this adapter.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
