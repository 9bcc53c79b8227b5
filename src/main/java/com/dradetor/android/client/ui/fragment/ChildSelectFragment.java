/*
 * Shows an expandable list backed by CountryCodeAdapter and returns the tapped entry to the caller
 * through ChildClickListener. The view is made in onCreateView; the adapter and listener are
 * attached in onViewStateRestored, which runs after it.
 */
package com.dradetor.android.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dradetor.android.client.ui.adapter.CountryCodeAdapter;
import com.dradetor.android.qhome.R;

public class ChildSelectFragment extends Fragment {

	private ExpandableListView listView;

	/**
	 * Read by ChildClickListener to look up the tapped entry by group and child position.
	 */
	CountryCodeAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		listView = (ExpandableListView) inflater.inflate(R.layout.view_expanded_listview, container, false);
		return listView;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// A new adapter on each restore; the listener created next reads it through this field.
		adapter = new CountryCodeAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ChildClickListener(this));
	}

}
