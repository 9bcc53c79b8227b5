/*
 * Holds the title label and divider view for one ACBrandListAdapter row, so they are looked up
 * only once per row.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.widget.TextView;

public class TextDividerHolder
{
    final ACBrandListAdapter owner;

    public TextView titleText;
    public View divider;


    public TextDividerHolder(ACBrandListAdapter owner)
    {
        this.owner = owner;
    }
}
