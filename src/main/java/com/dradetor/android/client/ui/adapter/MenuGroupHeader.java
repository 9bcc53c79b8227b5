/*
 * Main-menu section header that shows a title string resource and carries the group key and
 * optional fixed rows of MenuSection. Two short constructors route to the full one. One builds a
 * STATIC group from a title and items. The other builds a group for any GroupID with no items,
 * whose rows must then come from a RecordAdapter attached in MenuExpandableAdapter.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.android.client.ui.adapter.MainMenuAdapter.GroupID;
import com.dradetor.android.qhome.R;

public class MenuGroupHeader extends MenuSection
{
    final MainMenuAdapter owner;

    public final int titleResId;


    public MenuGroupHeader
        (MainMenuAdapter owner, int titleResId, MainMenuItem[] items)
    {
        this(owner, MainMenuAdapter.GroupID.STATIC, titleResId, items);
    }


    public MenuGroupHeader
        (MainMenuAdapter owner, int titleResId, GroupID groupId)
    {
        this(owner, groupId, titleResId, null);
    }


    public MenuGroupHeader
        (MainMenuAdapter owner, GroupID groupId, int titleResId,
         MainMenuItem[] items)
    {
        // The group key is the enum constant's ordinal, so the first GroupID constant gives 0.
        // This must match the key its child adapter is attached under.
        super(groupId.ordinal(), items);
        this.owner = owner;
        this.titleResId = titleResId;
    }


    // Extends MenuSection
    @Override
    public View createView
        (LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView =
                inflater.inflate(R.layout.view_mainmenu_group, parent, false);

            View titleView = convertView.findViewById(R.id.text_group_title);

            // The tag holds the title TextView itself rather than a holder object, and that view
            // is cast back below when the header is rebound.
            convertView.setTag(titleView);
        }

        ((TextView)convertView.getTag()).setText(titleResId);

        return (convertView);
    }
}
