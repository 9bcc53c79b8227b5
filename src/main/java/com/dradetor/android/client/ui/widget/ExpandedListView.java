/*
 * Keeps an ExpandableListView fully expanded by pairing one DataSetObserver with whichever adapter
 * it is given. setAdapter moves the observer from the old adapter to the new one and expands every
 * group, the observer expands them again on each data change, and the view listens to its own
 * group clicks so that it can swallow them.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps every group expanded: all groups are expanded when the adapter
 * is set and whenever its data changes, and clicking a group does not collapse it.
 */
public class ExpandedListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener {

    private final DataSetObserver groupExpander = new GroupExpander();
    /**
     * Kept so that the observer can be unregistered from it when the adapter is replaced; null
     * until setAdapter runs.
     */
    private ExpandableListAdapter groupAdapter;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupClickListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Without this step the old adapter would keep calling expandAllGroups and keep a
        // reference to this view.
        if (groupAdapter != null) {
            groupAdapter.unregisterDataSetObserver(groupExpander);
        }
        groupAdapter = adapter;
        // Registered before the list's own observer, so it is told of a change after the list
        // has taken the new groups in.
        if (adapter != null) {
            adapter.registerDataSetObserver(groupExpander);
        }
        super.setAdapter(adapter);
        // Runs after super.setAdapter, once the list holds the new groups.
        expandAllGroups();
    }

    final void expandAllGroups() {
        if (groupAdapter != null) {
            // getGroupCount is read on every pass; for example, 3 groups expand positions 0, 1 and
            // 2.
            for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                expandGroup(i);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Consumed, so the group stays expanded.
        return true;
    }

    private class GroupExpander extends DataSetObserver {
        @Override
        public void onChanged() {
            expandAllGroups();
        }
    }
}
