/*
 * Applies a loop mode chosen in a dialog: the item's Integer tag goes to the music system and its
 * label to the loop mode button.
 */
package com.dradetor.android.client.ui.device;

import com.dradetor.android.client.ui.dialog.ChoiceCallback;

class MusicSelectCallback implements ChoiceCallback
{
	final MusicSelectActivity activity;

	MusicSelectCallback(MusicSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object tag, String text)
	{
		// A tag that is not an Integer fails the cast.
		applyInput((Integer) tag, text);
	}

	public void applyInput(Integer value, String label)
	{
		this.activity.musicSystem.setMode(value.intValue());
		this.activity.loopModeButton.setText(label);
	}
}
