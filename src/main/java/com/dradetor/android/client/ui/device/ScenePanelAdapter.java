/*
 * Adapts ScenePanelActivity's sceneIds for its grid, turning each slot into a Scene or null.
 */
package com.dradetor.android.client.ui.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.qhome.R;

import java.util.UUID;

class ScenePanelAdapter extends ArrayAdapter<Scene>
{
	final ScenePanelActivity activity;

	public ScenePanelAdapter(ScenePanelActivity activity, Context context)
	{
		// Resource 0 is never inflated, because getView inflates its own layout.
		super(context, 0);
		this.activity = activity;
	}
	
	public void refresh()
	{
		// Clearing first keeps positions aligned with sceneIds, one item per slot, so a grid
		// position is also a slot index.
		clear();
		for (UUID sid : this.activity.sceneIds)
		{
			add(sid == null ? null : this.activity.getRepository().findScene(sid));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Scene scene = getItem(position);
		View view;
		
		if (convertView == null)
			view = this.activity.getLayoutInflater().inflate(R.layout.view_scenepanel_item, parent, false);
		else
			view = convertView;
		
		ImageView image = (ImageView) view.findViewById(R.id.image_icon);
		ImageView addImage = (ImageView) view.findViewById(R.id.image_add);
		TextView text = (TextView) view.findViewById(R.id.text_name);
		
		// Both branches set the icon, the add image and the text, because a recycled view still
		// shows the previous slot's state.
		if (scene == null)
		{
			image.setImageResource(android.R.color.transparent);
			addImage.setVisibility(View.VISIBLE);
			text.setText(R.string.text_sp_click_add);
		}
		else
		{
			image.setImageResource(scene.getType().residOff);
			addImage.setVisibility(View.INVISIBLE);
			text.setText(scene.getDisplayName(this.activity));
		}
		
		return view;
	}
}
