/*
 * Binds each scene to a grid cell with its display name and off icon for ScenePanelSelectActivity.
 */
package com.dradetor.android.client.ui.device;

import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.widget.GridItemView;

public class SceneSelectAdapter extends ViewBindingAdapter
{
	final ScenePanelSelectActivity activity;
	
	public SceneSelectAdapter(ScenePanelSelectActivity activity)
	{
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void bindView(int position, GridItemView view)
	{
		Scene scene = (Scene) getItem(position);
		view.setMainText(scene.getDisplayName(this.context));
		view.setIcon(scene.getType().residOff);
		// Equality is tested on scene.sid, so a null selectedSceneId selects no cell.
		view.setSelected(scene.sid.equals(this.activity.selectedSceneId));
	}
}
