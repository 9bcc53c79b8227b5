/*
 * Shows the scenes in a grid and returns the tapped one as an action. When a listener code has bit
 * value 4 set, the scenes are reloaded from the repository and sorted with SceneTable.sortScenes
 * before they reach the adapter. A tap wraps the scene's sid in a power action, sets it as the
 * result and finishes at once, so there is no separate save step. The client listener is attached
 * only between onStart and onStop.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.SceneTable;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.client.ui.widget.BorderedSquareGridView;
import com.dradetor.android.qhome.R;

import java.util.Collection;

public class ActionSceneActivity extends ClientBaseActivity implements AdapterView.OnItemClickListener,
        CodeListener {
    private ActionSceneAdapter adapter;
    Trigger.Action action;

    @Override
    public void onCode(int code) {
        // Other codes leave the grid as it is.
        if ((code & 4) != 0) {
            Collection<Scene> scenes = getRepository().getScenes();
            adapter.setItems(SceneTable.sortScenes(scenes));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action = (Trigger.Action) getIntent().getSerializableExtra(IntentExtras.actionExtra);
        setTitle(R.string.title_trigger_action_scene);
        setContentView(R.layout.gridview);
        BorderedSquareGridView gridView = (BorderedSquareGridView) findViewById(R.id.gridview);
        adapter = new ActionSceneAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Scene scene = (Scene) adapter.getItem(position);
        // Scene actions use the power action type, built from the scene's sid.
        Trigger.Action action = Trigger.Action.createPowerAction(scene.sid);
        Intent intent = new Intent();
        intent.putExtra(IntentExtras.actionExtra, action);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        HomerClient client = getClient();
        // Registered only when a client exists; the matching removal is in onStop.
        if (client != null)
            client.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HomerClient client = getClient();
        if (client != null)
            client.removeListener(this);
    }
}
