/*
 * Renders each grid cell in the condition type picker; each item is a Pair of a condition type and
 * a device.
 */
package com.dradetor.android.client.ui.trigger;

import android.util.Pair;

import com.dradetor.android.client.constant.ConditionType;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.widget.GridItemView;

class ConditionTypeAdapter extends ViewBindingAdapter {

	final ConditionTypeActivity activity;

	public ConditionTypeAdapter(ConditionTypeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void bindView(int position, GridItemView view) {

		Pair item = (Pair) getItem(position);

		ConditionType condType = (ConditionType) item.first;
		view.setIcon(condType.iconResId);
		// The condition type's sub-model is passed as the format argument of its name string.
		view.setMainText(activity.getString(condType.nameResId, condType.subModel));
		view.updateBattery((Device)item.second, true);

		// Cells stay unselected until the activity has a device type; then a cell is selected if
		// its type supports that type and sub-model.
		if (activity.deviceType != null) {

			view.setSelected(condType.supports(
					activity.deviceType,
					activity.deviceSubModel));
		}
	}
}
