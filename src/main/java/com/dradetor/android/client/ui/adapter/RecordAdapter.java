package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Data-only adapter: it supplies MenuRow rows, while views are drawn by the adapter that owns
 * it.
 */
public abstract class RecordAdapter extends BaseAdapter {

    public abstract MenuRow getRecord(int position);

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports ID 0, so IDs can't tell rows apart.
        return 0L;
    }

    // Views are not created by this adapter
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
