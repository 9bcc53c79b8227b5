/*
 * Lists air-conditioner brands in an expandable list. Tapping a child row opens ACModelActivity
 * for that model with request code 61513, passing on this screen's own extras plus the chosen
 * ACModel. When that screen returns RESULT_OK, this screen passes RESULT_OK to its own caller and
 * closes, so one confirmed model closes both screens.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.ACModel;
import com.dradetor.android.client.core.device.AirConditioner;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.adapter.ACBrandListAdapter;
import com.dradetor.android.client.ui.widget.ExpandedListView;
import com.dradetor.android.qhome.R;

/**
 * 
 * 空調遙控器列舉品牌
 *
 */
@SupportedDevice(deviceClass = AirConditioner.class)
public class ACBrandActivity extends DeviceActivity implements ExpandableListView.OnChildClickListener {

	private ExpandableListView listview;
	private ACBrandListAdapter adapter;

	@Override
	protected void initContent() {
		setTitle(R.string.acbrand_title);
		setContentView(R.layout.view_expanded_listview);

		listview = (ExpandedListView) findViewById(R.id.listview);
		// The adapter supplies the groups and children, and onChildClick asks it for the ACModel
		// at the same group and child position.
		adapter = new ACBrandListAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnChildClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the model screen started in onChildClick matters; a
		// cancelled result leaves this list open for another choice.
		if (requestCode == 61513 && resultCode == RESULT_OK) {
			// transmit to previous stage
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		ACModel model = adapter.getModel(groupPosition, childPosition);
		Intent intent = new Intent(this, ACModelActivity.class);
		// Copies every extra of the incoming intent, so the model screen starts with the same
		// extras this screen received.
		intent.putExtras(getIntent());
		intent.putExtra(IntentExtras.acModelExtra, model);
		startActivityForResult(intent, 61513);
		// Returning false reports the click as not handled.
		return false;
	}
}
