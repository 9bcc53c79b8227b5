/*
 * Holds the views of one music row, stored as the row's tag by MusicListAdapter so recycled rows
 * skip the findViewById lookups.
 */
package com.dradetor.android.client.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class MusicRowHolder {
	
	final MusicListAdapter adapter;
	
	public TextView songIdText;
	public ImageView statusImage;
	public TextView titleText;
	public TextView lengthText;
	public ToggleButton playToggle;
	
	MusicRowHolder(MusicListAdapter adapter) {
		this.adapter = adapter;
	}
}
