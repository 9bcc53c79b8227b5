/*
 * Abstract base for one child row of MenuExpandableAdapter. createView returns the row's view,
 * given a convertView that may be recycled or null.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MenuRow
{
    public abstract View createView
        (LayoutInflater inflater, View convertView, ViewGroup parent);
}
