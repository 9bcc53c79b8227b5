/*
 * Lets the user pick one scene for a panel slot and returns its sid to the caller. The id passed
 * in sidExtra is highlighted through SceneSelectAdapter. The adapter starts empty in initContent
 * and is filled in onCode with the repository's scenes, sorted by SceneTable.sortScenes.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.SceneTable;
import com.dradetor.android.client.core.device.ScenePanel;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.widget.BorderedSquareGridView;
import com.dradetor.android.qhome.R;

import java.util.List;
import java.util.UUID;

@SupportedDevice(deviceClass = ScenePanel.class)
public class ScenePanelSelectActivity extends DeviceActivity implements AdapterView.OnItemClickListener
{
	private SceneSelectAdapter adapter;
	UUID selectedSceneId;
	
	@Override
	public void onCode(int code)
	{
		// Reload the scenes when the scene flag is set.
		if ((code & 4) != 0)
		{
			List scenes = SceneTable.sortScenes(getRepository().getScenes());
			adapter.setItems(scenes);
		}
	}

	@Override
	protected void initContent()
	{
		// Null when the slot is empty, in which case no cell is highlighted.
		selectedSceneId = (UUID) getIntent().getSerializableExtra(IntentExtras.sidExtra);
		setContentView(R.layout.gridview);
		BorderedSquareGridView gridView = (BorderedSquareGridView) findViewById(R.id.gridview);
		adapter = new SceneSelectAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		setTitle(R.string.title_sp_select_scene);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Notifying the adapter moves the highlight to the chosen cell before the activity
		// finishes with RESULT_OK and the new sid in sidExtra.
		selectedSceneId = ((Scene) adapter.getItem(position)).sid;
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra(IntentExtras.sidExtra, selectedSceneId);
		setResult(RESULT_OK, intent);
		finish();
	}
}
