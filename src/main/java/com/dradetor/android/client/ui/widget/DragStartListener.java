/*
 * Long-press handler for a DynamicListView that starts dragging on any item, ignoring the item's
 * position and id.
 */
package com.dradetor.android.client.ui.widget;

import android.view.View;
import android.widget.AdapterView;

class DragStartListener implements AdapterView.OnItemLongClickListener {

    private final DynamicListView list;

    DragStartListener(DynamicListView list) {
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        list.startDragging();
        // Returning true consumes the long press so the list does not treat it any further, for
        // example as a context-menu request.
        return true;
    }
}
