/*
 * Lists device status in an expandable list through a DeviceStatusAdapter over the client's data
 * access. It refreshes the list when the client reports change codes.
 */
package com.dradetor.android.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dradetor.android.client.ui.adapter.DeviceStatusAdapter;
import com.dradetor.android.qhome.R;

public class ExpandableListFragment extends BaseFragment {

	private ExpandableListView listView;
	private DeviceStatusAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		listView = (ExpandableListView) inflater.inflate(R.layout.view_expanded_listview, container, false);
		return listView;
	}

	@Override
	public void onCode(int code) {
		// Bit 2 takes priority over bit 1. Code 3 reloads and skips notifyDataSetChanged, code 1
		// only notifies, and code 0 does nothing.
		if ((code & 2) != 0) {
			adapter.reload();
		} else if ((code & 1) != 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// getDataAccess needs the client set in onActivityCreated, which runs before
		// onViewStateRestored.
		adapter = new DeviceStatusAdapter(getActivity(), getDataAccess());
		listView.setAdapter(adapter);
	}
}
