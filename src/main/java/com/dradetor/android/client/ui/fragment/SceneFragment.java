/*
 * Shows scenes in a bordered grid. Tapping a cell requests power-on for that scene. The context
 * menu offers edit, which opens SceneEditorActivity with the scene's sid, and time settings, which
 * go through AlarmActivity.openAlarmEditor. onCode refreshes the grid from a change mask.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.SceneTable;
import com.dradetor.android.client.ui.AlarmActivity;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.client.ui.SceneEditorActivity;
import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.qhome.R;

import java.util.UUID;

public class SceneFragment extends BorderedGridFragment {

	private SceneAdapter adapter;
	
	@Override
	protected ViewBindingAdapter createAdapter() {
		return createSceneAdapter();
	}

	protected SceneAdapter createSceneAdapter() {
		// The adapter is kept in a field because onGridItemClick, onGridContextItemSelected and
		// onCode all read it, so createAdapter must have run before they do.
		return adapter = new SceneAdapter(this, getActivity());
	}

	@Override
	protected void addContextMenuItems(int position, ContextMenu menu) {
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.menu_scene, menu);
		inflater.inflate(R.menu.menu_time_settings, menu);
	}

	@Override
	public void onGridItemClick(View v, int position) {
		Scene scene = (Scene) adapter.getItem(position);
		scene.requestPower(true);
	}

	@Override
	public boolean onGridContextItemSelected(int position, MenuItem item) {
		int itemId = item.getItemId();
		UUID sid = ((Scene) adapter.getItem(position)).sid;
		if (itemId == R.id.menuitem_edit) {
			Intent intent = new Intent(getActivity(), SceneEditorActivity.class);
			intent.putExtra(IntentExtras.sidExtra, sid);
			startActivity(intent);
			return true;
		} else if (itemId == R.id.menuitem_time_settings) {
			// When openAlarmEditor returns false, control falls through and the item is reported
			// as not handled.
			if (AlarmActivity.openAlarmEditor((ClientBaseActivity) getActivity(), sid))
				return true;
		}
		return false;
	}

	@Override
	public void onCode(int mask) {
		// Bit 2 (value 4) reloads and sorts the scene list; only without it do bits 0 or 5 (0x21)
		// redraw the current items. For example, mask 5 reloads, mask 32 only redraws, and mask 2
		// does nothing.
		if ((mask & (1<<2)) != 0)
			adapter.setItems(SceneTable.sortScenes(getDataAccess().getScenes()));
		else if ((mask & 0x21) != 0)
			adapter.notifyDataSetChanged();
	}

}
