/*
 * Ends the picking screen when an entry is tapped. It reads the tapped entry's code string from
 * the owning ChildSelectFragment's adapter, returns it to the caller as a RESULT_OK extra and
 * finishes the activity.
 */
package com.dradetor.android.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.dradetor.android.client.IntentExtras;

class ChildClickListener implements OnChildClickListener {

	/**
	 * The owner's adapter is set in onViewStateRestored before this listener is attached, so it is
	 * non-null when clicks arrive.
	 */
	final ChildSelectFragment owner;

	ChildClickListener(ChildSelectFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// The entry's second element is the code string returned as countryCodeExtra.
		String prefix = (String) owner.adapter.getChildEntry(groupPosition, childPosition).second;
		Intent data = new Intent();
		data.putExtra(IntentExtras.countryCodeExtra, prefix);
		// setResult comes before finish so the caller receives the code.
		owner.getActivity().setResult(Activity.RESULT_OK, data);
		owner.getActivity().finish();
		// false leaves the click unconsumed.
		return false;
	}

}
