/*
 * Forwards change and invalidation events from an observed data set to the MenuExpandableAdapter
 * it holds, which then notifies its own observers.
 */
package com.dradetor.android.client.ui.adapter;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final MenuExpandableAdapter adapter;
    
    AdapterDataObserver(MenuExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
    
}
