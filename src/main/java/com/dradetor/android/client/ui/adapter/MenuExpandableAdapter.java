/*
 * Drives an expandable menu whose groups come from a MenuSection array. A group's rows come either
 * from a RecordAdapter attached for that group or from the section's own fixed MenuRow array.
 * getChildrenCount and getChildRow both go through resolveGroupAdapter, which prefers an attached
 * adapter over the fixed items. One shared AdapterDataObserver is registered with each attached
 * adapter. setChildAdapter and setSections each call notifyDataSetChanged. Sections and rows build
 * their own views through createView.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

public class MenuExpandableAdapter extends BaseExpandableListAdapter
{
    private MenuSection[] sections;
    /**
     * The keys are ints. setChildAdapter stores under the groupPosition it is given, while
     * resolveGroupAdapter looks up section.groupId. The two values must match for an attached
     * adapter to be found.
     */
    private SparseArray adapterByGroup;

    private LayoutInflater inflater;
    private DataSetObserver observer;


    public MenuExpandableAdapter(Activity activity)
    {
        this.inflater = activity.getLayoutInflater();
        // One observer instance is shared by every attached adapter, so registering and
        // unregistering always use this same object.
        this.observer = new AdapterDataObserver(this);
        this.adapterByGroup = new SparseArray();
    }


    /**
     * Returns null when there is no section at that position. Otherwise it returns the
     * RecordAdapter stored under the section's groupId, or the section's items array, which may
     * itself be null.
     */
    private Object resolveGroupAdapter(int groupPosition)
    {
        MenuSection section = getSection(groupPosition);
        Object result;

        if (section == null)
        {
            result = null;
        }
        else
        {
            result = adapterByGroup.get(section.groupId);
            if (result == null) result = section.items;
        }

        return (result);
    }


    public MenuSection getSection(int groupPosition)
    {
        MenuSection result;

        // A null array or an out-of-range position gives null instead of throwing, and every
        // caller checks for that null.
        if ((sections == null) || (groupPosition < 0) ||
            (groupPosition >= sections.length))
        {
            result = null;
        }
        else
        {
            result = sections[groupPosition];
        }

        return (result);
    }


    public MenuRow getChildRow(int groupPosition, int childPosition)
    {
        Object groupSource = resolveGroupAdapter(groupPosition);
        MenuRow result = null;

        // instanceof is false for null, so a group with neither an adapter nor items yields a null
        // row.
        if (groupSource instanceof RecordAdapter)
        {
            result = ((RecordAdapter)groupSource).getRecord(childPosition);
        }
        else if (groupSource instanceof MenuRow[])
        {
            MenuRow[] groupItems = (MenuRow[])groupSource;

            // Fixed arrays are bounds-checked here. The RecordAdapter path passes childPosition
            // straight to getRecord.
            if ((childPosition >= 0) && (childPosition < groupItems.length))
            {
                result = groupItems[childPosition];
            }
        }

        return (result);
    }


    public void setChildAdapter(int groupPosition, RecordAdapter adapter)
    {
        RecordAdapter oldAdapter;

        // Before the replacement is stored, the shared observer is removed from the adapter
        // previously held under this key, so that adapter stops reporting here.
        oldAdapter = (RecordAdapter)adapterByGroup.get(groupPosition);
        if (oldAdapter != null)
        {
            oldAdapter.unregisterDataSetObserver(observer);
        }

        adapterByGroup.put(groupPosition, adapter);

        // adapter must not be null, because registerDataSetObserver is called on it directly.
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }


    public void setSections(MenuSection[] sections)
    {
        // Replaces the group list by reference. Adapters already in adapterByGroup stay attached
        // across this call.
        this.sections = sections;
        notifyDataSetChanged();
    }


    // Implements ExpandableListAdapter
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return (getChildRow(groupPosition, childPosition));
    }


    // Implements ExpandableListAdapter
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Every child reports id 0, which matches hasStableIds returning false.
        return (0);
    }


    // Implements ExpandableListAdapter
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView,
                             ViewGroup parent)
    {
        MenuRow row = getChildRow(groupPosition, childPosition);
        View result;

        if (row == null)
        {
            result = null;
        }
        else
        {
            result = row.createView(inflater, convertView, parent);
        }

        return (result);
    }


    // Implements ExpandableListAdapter
    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The count follows the same source as getChildRow. For example, an attached adapter with
        // 4 records gives 4, and a fixed array of 3 rows gives 3. A group with neither gives 0, so
        // null rows are never requested for it.
        Object source = resolveGroupAdapter(groupPosition);
        int result;

        if (source instanceof RecordAdapter)
        {
            result = ((RecordAdapter)source).getCount();
        }
        else if (source instanceof MenuRow[])
        {
            result = ((MenuRow[])source).length;
        }
        else
        {
            result = 0;
        }

        return (result);
    }


    // Implements ExpandableListAdapter
    @Override
    public Object getGroup(int groupPosition)
    {
        return (getSection(groupPosition));
    }


    // Implements ExpandableListAdapter
    @Override
    public int getGroupCount()
    {
        // With no sections set yet the menu has no groups.
        return ((sections == null) ? 0 : sections.length);
    }


    // Implements ExpandableListAdapter
    @Override
    public long getGroupId(int groupPosition)
    {
        return (0);
    }


    // Implements ExpandableListAdapter
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent)
    {
        MenuSection section = getSection(groupPosition);

        return ((section == null) ? null :
                section.createView(inflater, convertView, parent));
    }


    // Implements ExpandableListAdapter
    @Override
    public boolean hasStableIds()
    {
        // This is false because group and child ids are the constant 0, so the list cannot rely on
        // ids to track rows.
        return (false);
    }


    // Implements ExpandableListAdapter
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return (true);
    }
}
