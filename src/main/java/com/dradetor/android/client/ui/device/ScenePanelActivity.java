/*
 * Shows the scene panel's slots as a grid, one cell per entry of sceneIds, where a null entry is
 * an empty slot. Tapping an empty slot, or choosing edit, opens ScenePanelSelectActivity to pick a
 * scene. Tapping a filled slot powers its scene on, and delete clears the slot after a
 * confirmation dialog. Each change updates sceneIds, refreshes the adapter and sends the whole
 * array with panel.sendPanel, and onCode reloads the array from the device.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.device.ScenePanel;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.qhome.R;

import java.util.UUID;

@SupportedDevice(deviceClass = ScenePanel.class)
public class ScenePanelActivity extends DeviceActivity implements AdapterView.OnItemClickListener {
	private ScenePanelAdapter adapter;
	private ScenePanel panel;
	/**
	 * Slot being edited. It is kept here because the selection result carries only the scene id.
	 */
	private int selectedIndex;
	UUID[] sceneIds;

	private void pickScene(int position) {
		selectedIndex = position;
		Intent intent = new Intent(this, ScenePanelSelectActivity.class);
		intent.putExtras(getIntent());
		// Passes the slot's current scene id, which may be null, so the picker can highlight it.
		intent.putExtra(IntentExtras.sidExtra, sceneIds[position]);
		startActivityForResult(intent, 38850);
	}

	@Override
	public void onCode(int code) {
		// Reloads on every code, with no flag check.
		sceneIds = panel.getPanel();
		adapter.refresh();
	}

	@Override
	protected void initContent() {
		panel = (ScenePanel) getDevice();
		sceneIds = panel.getPanel();
		setContentView(R.layout.activity_scene_panel);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ScenePanelAdapter(this, this);
		adapter.refresh();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		registerForContextMenu(gridView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 38850:
			if (resultCode == RESULT_OK) {
				UUID sid = (UUID) data.getSerializableExtra(IntentExtras.sidExtra);
				if (sid != null) {
					// A cancelled pick or a missing sid leaves the slot unchanged.
					sceneIds[selectedIndex] = sid;
					adapter.refresh();
					panel.sendPanel(sceneIds);
				}
			}
			break;
		case 42303:
			// Only result code 2 clears the slot, whose index is read from infoExtra.
			if (resultCode == 2) {
				int info = (Integer) data.getSerializableExtra(IntentExtras.infoExtra);
				sceneIds[info] = null;
				adapter.refresh();
				panel.sendPanel(sceneIds);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case R.id.menuitem_edit:
			pickScene(index);
			return true;
		case R.id.menuitem_delete:
			new AlertDialogBuilder(this)
					.setMessage(R.string.dialog_sp_delete_scene).setOkButton()
					.setCancelButton().setResultValue(index)
					.startForResult(42303);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// Empty slots get no context menu, so edit and delete are offered only for filled slots.
		if (sceneIds[index] != null) {
			getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		if (sceneIds[position] == null) {
			pickScene(position);
		}
		else {
			Scene scene = getRepository().findScene(sceneIds[position]);
			// Tapping a slot whose sid the repository no longer resolves does nothing.
			if (scene != null) {
				scene.requestPower(true);
			}
		}
	}
}
