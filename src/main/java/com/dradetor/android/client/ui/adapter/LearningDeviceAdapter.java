/*
 * Abstract expandable-list adapter that shows learned IR commands grouped by device. Each group is
 * a LearningDevice titled by its name, and each child is one entry of its commands list. The
 * constructor takes one snapshot of deviceData, pairing each id from getCommandIds with the device
 * getDevice returns for it, in the collection's iteration order. Group callbacks read that
 * PairList by position. Subclasses build command rows in getCommandView and decide with
 * isCommandSelectable whether children can be chosen.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.LearningIR.LearningCommand;
import com.dradetor.android.client.core.device.LearningIR.LearningDevice;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.Collection;
import java.util.UUID;

public abstract class LearningDeviceAdapter extends BaseExpandableListAdapter
{
    protected final Context context;
    protected final LayoutInflater inflater;

    /**
     * This list is filled only in the constructor, so the set and order of groups stay as they
     * were when the adapter was created.
     */
    private PairList<UUID, LearningDevice> groups;


    public LearningDeviceAdapter(Activity activity, LearningIR deviceData)
    {
        this.context = activity;
        this.inflater = activity.getLayoutInflater();
        this.groups = new PairList<UUID, LearningDevice>();

        // The returned collection is cast to UUIDs, and one group is put per id in iteration
        // order. For example, ids [u1, u2] become groups 0 and 1.
        for (UUID commandId : (Collection<UUID>)deviceData.getCommandIds())
        {
            groups.put(commandId, deviceData.getDevice(commandId));
        }
    }


    public final Pair<UUID, LearningDevice> getGroupEntry(int groupPosition)
    {
        return (groups.getPair(groupPosition));
    }


    /**
     * getChildView calls this with the command already resolved. convertView is a recycled command
     * row or null, and the returned view is what the list shows.
     */
    protected abstract View getCommandView
        (int groupPosition, int childPosition, LearningCommand command,
         View convertView, ViewGroup parent);


    /**
     * Resolves the group first and then the child. For example, (0, 2) gives the third entry of
     * the first group's commands list, cast to LearningCommand.
     */
    public final LearningCommand getCommand(int groupPosition, int childPosition)
    {
        LearningDevice rowEntry = getGroupEntry(groupPosition).second;
        return ((LearningCommand)rowEntry.commands.get(childPosition));
    }


    protected abstract boolean isCommandSelectable();


    // Implements ExpandableListAdapter
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return (getCommand(groupPosition, childPosition));
    }

    // Implements ExpandableListAdapter
    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        // The child id is the command's hashCode. Because hasStableIds reports true, the list uses
        // these values to keep track of rows.
        return (getCommand(groupPosition, childPosition).hashCode());
    }

    // Implements ExpandableListAdapter
    @Override
    public final View getChildView
        (int groupPosition, int childPosition, boolean isLastChild,
         View convertView, ViewGroup parent)
    {
        LearningCommand command = getCommand(groupPosition, childPosition);

        return (getCommandView
            (groupPosition, childPosition, command, convertView, parent));
    }

    // Implements ExpandableListAdapter
    @Override
    public final int getChildrenCount(int groupPosition)
    {
        // The child count is the size of the same commands list that getCommand indexes, so every
        // valid childPosition resolves to a command.
        return (getGroupEntry(groupPosition).second.commands.size());
    }

    // Implements ExpandableListAdapter
    @Override
    public Object getGroup(int groupPosition)
    {
        return (getGroupEntry(groupPosition));
    }

    // Implements ExpandableListAdapter
    @Override
    public final int getGroupCount()
    {
        return (groups.size());
    }

    // Implements ExpandableListAdapter
    @Override
    public final long getGroupId(int groupPosition)
    {
        // The group id is the UUID's hashCode, which folds its two 64-bit halves into one int.
        return (getGroupEntry(groupPosition).first.hashCode());
    }

    // Implements ExpandableListAdapter
    @Override
    public final View getGroupView
        (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Group headers are plain TextViews, so a recycled header is cast directly and one is
        // inflated only when convertView is null.
        TextView textView = (TextView)convertView;
        Pair<UUID, LearningDevice> group;

        if (textView == null)
        {
            textView = (TextView)inflater.inflate
                (R.layout.view_expanded_listview_group, parent, false);
        }

        group = getGroupEntry(groupPosition);
        // The header shows the device's name rather than its UUID.
        textView.setText(group.second.name);

        return (textView);
    }

    // Implements ExpandableListAdapter
    @Override
    public final boolean hasStableIds()
    {
        return (true);
    }

    // Implements ExpandableListAdapter
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child gets the same answer, taken from the subclass, whatever its position.
        return (isCommandSelectable());
    }
}
