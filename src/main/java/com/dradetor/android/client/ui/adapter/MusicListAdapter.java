/*
 * Renders the song list of a MusicSystem, each row showing a two-digit song id or a status icon,
 * the title, and the length. A song counts as current when its id equals the player's playing song
 * id and a player-state test chosen by showCurrent passes. The current song shows an icon and the
 * Current text style instead of its number. With showCurrent the icon is a selection mark;
 * otherwise it shows play or pause from the player state.
 */
package com.dradetor.android.client.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradetor.android.client.core.data.Song;
import com.dradetor.android.client.core.device.MusicSystem;
import com.dradetor.android.qhome.R;

public class MusicListAdapter extends ItemListAdapter {

	private boolean showCurrent; // marks the current song as selected instead of showing play state
	private MusicSystem musicSystem;
	private ToggleButton playToggle;
	
	public MusicListAdapter(Context c, MusicSystem device, boolean showCurrent) {
		super(c);
		this.musicSystem = device;
		this.showCurrent = showCurrent;
	}
	
	public ToggleButton getPlayToggle() {
		return playToggle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view without a tag carries no holder, so it is inflated fresh instead of being reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.view_music_item, parent,
					false);
			MusicRowHolder holder = new MusicRowHolder(this);
			holder.songIdText = (TextView) convertView
					.findViewById(R.id.text_song_id);
			holder.statusImage = (ImageView) convertView
					.findViewById(R.id.image_playing_status);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.text_music_title);
			holder.lengthText = (TextView) convertView
					.findViewById(R.id.text_music_length);
			holder.playToggle = (ToggleButton) convertView
					.findViewById(R.id.toggle_playing_status);
			convertView.setTag(holder);
		}
		MusicRowHolder holder = (MusicRowHolder) convertView.getTag();
		Song s = (Song) getItem(position);
		int style = R.style.TextAppearance_MusicItem;

		// With showCurrent, the player must pass !isNotPlaying(); otherwise it must pass
		// !isStopped(). In both cases the song id must also match the playing id.
		boolean isCurrent = (showCurrent ? (!musicSystem.isNotPlaying())
				: (!musicSystem.isStopped()))
				&& s.getSongId() == musicSystem.getPlayingSongId();
		if (isCurrent) {
			holder.songIdText.setVisibility(View.GONE);
			holder.statusImage.setVisibility(View.VISIBLE);

			// Set icon
			int drawableIcon;
			if (showCurrent) {
				drawableIcon = R.drawable.status_selected;
			} else {
				// Set play/pause from player state
				drawableIcon = musicSystem.isPlaying() ? R.drawable.music_status_playing
						: R.drawable.music_status_paused;
			}
			holder.statusImage.setImageResource(drawableIcon);
			style = R.style.TextAppearance_MusicItem_Current;

		} else {
			holder.songIdText.setVisibility(View.VISIBLE);
			// Pads to two digits, e.g. 7 becomes "07", while 123 stays "123".
			holder.songIdText.setText(String.format("%02d", s.getSongId()));
			holder.statusImage.setVisibility(View.GONE);
		}
		// The style is set on every bind so a recycled row that once showed the current song goes
		// back to the normal style.
		holder.titleText.setTextAppearance(context, style);
		holder.lengthText.setTextAppearance(context, style);

		holder.titleText.setText(s.getName());
		holder.lengthText.setVisibility(View.VISIBLE);
		// formatElapsedTime reads the value as seconds, e.g. 185 gives "03:05".
		String lengthText = DateUtils.formatElapsedTime(s.getLength());
		holder.lengthText.setText(lengthText);
		
		// The per-row play toggle is hidden in every row.
		holder.playToggle.setVisibility(View.GONE);

		return convertView;
	}
}
