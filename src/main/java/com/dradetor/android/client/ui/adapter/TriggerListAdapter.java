/*
 * Lists triggers, each row showing the name, up to three condition icons, an action icon, a
 * details line, and an enable toggle. TriggerDisplayHelper supplies the icon and label for each
 * shown condition and for the action. The details line combines the condition labels with the
 * action label. The toggle is bound with no listener and is usable only while showEnabled is set.
 * toggleEnabled flips the toggle of the row that contains a given view and returns the new state.
 */
package com.dradetor.android.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.trigger.DisplayInfo;
import com.dradetor.android.client.ui.trigger.TriggerDisplayHelper;
import com.dradetor.android.qhome.R;

import java.util.List;

public class TriggerListAdapter extends ItemListAdapter {

	private final DataAccess home;
	/**
	 * Defaults to false, so toggles stay disabled until setShowEnabled(true) is called.
	 */
	private boolean showEnabled;

	public TriggerListAdapter(Context context, DataAccess accessor) {
		super(context);
		this.home = accessor;
	}

	/**
	 * Walks up the parents to the view with id layout_root, whose tag is the row holder.
	 */
	private ToggleItemHolder findRowHolder(View child) {
		for (; child.getId() != R.id.layout_root; child = (View) child
				.getParent())
			;
		return (ToggleItemHolder) child.getTag();
	}

	public void setShowEnabled(boolean showEnableOption) {
		this.showEnabled = showEnableOption;
		// Rebinds the visible rows so each toggle picks up the new enabled state.
		notifyDataSetChanged();
	}

	/**
	 * Toggles enabled state for a trigger.
	 * 
	 * @param child
	 *            any view child of the list item
	 * @return the new enabled state
	 */
	public boolean toggleEnabled(View child) {
		ToggleItemHolder holder = findRowHolder(child);
		// Only the toggle view changes here; the Trigger object is left untouched and the caller
		// gets the new state.
		boolean enabled = !holder.toggle.isChecked();
		holder.toggle.setChecked(enabled);
		return enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.view_trigger_item, parent,
					false);
			ToggleItemHolder holder = new ToggleItemHolder(this);
			holder.conditionIcon1 = (ImageView) convertView
					.findViewById(R.id.image_condition_1);
			holder.conditionIcon2 = (ImageView) convertView
					.findViewById(R.id.image_condition_2);
			holder.conditionIcon3 = (ImageView) convertView
					.findViewById(R.id.image_condition_3);
			holder.actionIcon = (ImageView) convertView
					.findViewById(R.id.image_action);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.subtitleText = (TextView) convertView
					.findViewById(R.id.text_details);
			holder.toggle = (ToggleButton) convertView
					.findViewById(R.id.toggle_enabled);
			convertView.setTag(holder);
		}

		ToggleItemHolder viewHolder = (ToggleItemHolder) convertView.getTag();
		Trigger t = (Trigger) getItem(position);

		// Bind trigger to views
		viewHolder.titleText.setText(t.getName());

		// Show toggle button for trigger enabled
		viewHolder.toggle.setOnCheckedChangeListener(null);
		// The listener was cleared just before this, so setting the state of a recycled row fires
		// no callback.
		viewHolder.toggle.setChecked(t.isEnabled());
		viewHolder.toggle.setEnabled(showEnabled);

		// Bind icon and description to display layout
		List<Trigger.Condition> conditions = t.getConditions();
		ImageView[] conditionIcons = new ImageView[] { viewHolder.conditionIcon1,
				viewHolder.conditionIcon2, viewHolder.conditionIcon3 };

		final String listSeparator = context
				.getString(R.string.comma_separator);
		// This placeholder stays in the details line when the trigger has no conditions.
		String conditionInfo = "???";

		int index = 0;
		// Caps the loop at three icons; with 5 conditions, only the first 3 get an icon and a
		// label.
		for (int limit = Math.min(conditions.size(), conditionIcons.length); index < limit; index++) {
			DisplayInfo dInfo = TriggerDisplayHelper.conditionDisplay(context,
					home, conditions.get(index));
			conditionIcons[index].setImageResource(dInfo.iconResId);
			conditionIcons[index].setVisibility(View.VISIBLE);

			// The first label replaces the placeholder and later ones are appended after the
			// separator, e.g. "A" then "A" + separator + "B".
			conditionInfo = (conditionInfo.equals("???") ? dInfo.label
					: conditionInfo + listSeparator + dInfo.label);
		}

		// Hide extra views if necessary
		for (; index < conditionIcons.length; index++) {
			// Hides the unused icons, e.g. a single condition hides icons 2 and 3, so a recycled
			// row shows no leftover icons.
			conditionIcons[index].setVisibility(View.GONE);
		}

		DisplayInfo dInfo = TriggerDisplayHelper.actionDisplay(context, home,
				t.getAction());
		viewHolder.actionIcon.setImageResource(dInfo.iconResId);
		// The trigger_details format string gets the joined condition text and the action label.
		String detailInfo = context.getString(R.string.trigger_details,
				conditionInfo, dInfo.label);
		viewHolder.subtitleText.setText(detailInfo);

		viewHolder.toggle.setChecked(t.isEnabled());

		return convertView;
	}

}
