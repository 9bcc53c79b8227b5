/*
 * Builds and recolours the row view for one main menu entry. createView reuses a recycled view
 * through its MenuItemHolder tag, then picks icon and text colours from the owner adapter's colour
 * fields using two states: the item's own selected flag, and whether it is current, which
 * isCurrent derives from the adapter's selectedType and selectedId. setSelected is the only way
 * the flag changes, and it triggers a list refresh.
 */
package com.dradetor.android.client.ui.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.ui.adapter.MainMenuAdapter.ItemType;
import com.dradetor.android.qhome.R;

/**
 * Main menu row with an icon and a label. Its colour shows whether it is selected and whether it
 * is the current item.
 */
public class MainMenuItem extends MenuRow
{
    /**
     * Adapter that supplies the colours, the activity used for label lookup and the selection
     * state read by isCurrent.
     */
    final MainMenuAdapter owner;

    public final ItemType type;
    public final int iconResId;
    public final String label;

    /**
     * Independent of being current; false until setSelected is called.
     */
    private boolean selected;


    public MainMenuItem
        (MainMenuAdapter owner, ItemType type, int labelResId, int iconResId)
    {
        // Resolves the label string once, at construction, through the adapter's activity.
        this(owner, type, owner.activity.getString(labelResId), iconResId);
    }


    public MainMenuItem
        (MainMenuAdapter owner, ItemType type, String label, int iconResId)
    {
        this.owner = owner;
        this.type = type;
        this.iconResId = iconResId;
        this.label = label;
    }


    // Extends MenuRow
    @Override
    public View createView
        (LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is stored as the tag, letting later calls skip findViewById.
        if (convertView == null)
        {
            convertView =
                inflater.inflate(R.layout.view_mainmenu_item, parent, false);

            MenuItemHolder holder = new MenuItemHolder(this);

            holder.iconView =
                (ImageView)convertView.findViewById(R.id.image_item_icon);
            holder.labelView =
                (TextView)convertView.findViewById(R.id.text_item_title);

            convertView.setTag(holder);
        }

        // Worked cases: current and not selected gives the active colour for both icon and text;
        // neither selected nor current gives the normal colour for both.
        int iconColor;

        // The selected state takes priority over the current state: warning colour first, then
        // active, then normal.
        if (selected)
        {
            iconColor = owner.colorWarning;
        }
        else if (isCurrent())
        {
            iconColor = owner.colorActive;
        }
        else
        {
            iconColor = owner.colorNormal;
        }

        // The label is tinted only for the current item. A selected item that is not current keeps
        // normal-coloured text while its icon uses the warning colour.
        int textColor = isCurrent() ? iconColor : owner.colorNormal;

        // Works for new and recycled rows alike, because every row built above carries a
        // MenuItemHolder tag.
        MenuItemHolder holder = (MenuItemHolder)convertView.getTag();

        holder.iconView.setImageResource(iconResId);
        holder.iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        holder.labelView.setText(label);
        holder.labelView.setTextColor(textColor);

        return (convertView);
    }


    public void setSelected(boolean selected)
    {
        // The adapter is notified only when the value actually changes, which avoids redundant
        // list refreshes.
        if (this.selected != selected)
        {
            this.selected = selected;
            owner.notifyDataSetChanged();
        }
    }


    /**
     * A non-room item is current only when its type matches and no selectedId is set; room items
     * override this check.
     */
    protected boolean isCurrent()
    {
        return ((owner.selectedType == type) &&
                (owner.selectedId == null));
    }
}
