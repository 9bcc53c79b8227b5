/*
 * Binds each Scene to a grid cell: the icon is the scene type's on or off resource depending on
 * isPower(), the text is the display name, and the alarm mark appears when the fragment's data
 * access reports an alarm for the scene's sid.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Context;

import com.dradetor.android.client.constant.SceneType;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.widget.GridItemView;

class SceneAdapter extends ViewBindingAdapter {

	public SceneAdapter(SceneFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	final SceneFragment fragment;
	
	@Override
	protected void bindView(int position, GridItemView view) {
		Scene scene = (Scene) getItem(position);
		SceneType type = scene.getType();
		view.setIcon(scene.isPower() ? type.residOn : type.residOff);
		view.setMainText(scene.getDisplayName(context));
		view.setAlarmSet(fragment.getDataAccess().hasAlarm(scene.sid));
	}

}
