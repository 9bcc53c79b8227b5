/*
 * Renders each scene cell in the scene picker, showing it as active when the activity's current
 * action targets that scene.
 */
package com.dradetor.android.client.ui.trigger;

import com.dradetor.android.client.constant.SceneType;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.widget.GridItemView;

class ActionSceneAdapter extends ViewBindingAdapter {

	final ActionSceneActivity activity;

	public ActionSceneAdapter(ActionSceneActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void bindView(int position, GridItemView view) {

		Scene scene = (Scene) getItem(position);
		// No scene is active while the activity has no action; otherwise the action id is compared
		// with the scene's sid.
		boolean isActive = (activity.action != null && activity.action.id.equals(scene.sid));

		SceneType sceneType = scene.getType();
		int iconResId = (isActive ? sceneType.residOn : sceneType.residOff);

		view.setIcon(iconResId);
		view.setMainText(scene.getDisplayName(context));
		view.setSelected(isActive);
	}
}
