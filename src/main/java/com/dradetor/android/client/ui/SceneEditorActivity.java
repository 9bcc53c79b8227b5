/*
 * Edits the device states stored in one scene, named by the scene id in the intent. onCreate fills
 * a DeviceSelectionAdapter from the scene's map of device id to JSON text. Each user change
 * reaches onDeviceChanged and ends in saveSceneItem, either directly or through a device editor
 * opened for a result. saveChanges sends only the recorded changes, and rejections come back as
 * toasts. While resumed, the activity reacts to host data codes by reloading devices or closing
 * when the scene disappears.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.ui.adapter.DeviceSelectionAdapter;
import com.dradetor.android.client.ui.adapter.DeviceChangeListener;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.qhome.R;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditorActivity extends EditorActivity implements CodeListener, UuidResultListener,
        DeviceChangeListener {

    /**
     * Request codes for the device editor opened in onDeviceChanged and for the scene-removed
     * alert; onActivityResult tells the replies apart by them.
     */
    private static final int REQUEST_EDIT = 57575;
    private static final int REQUEST_SCENE_REMOVED = 3664;

    private Scene scene;
    /**
     * Holds only changes made in this session, keyed by device id string; it starts empty, so
     * saveChanges sends just the edited devices.
     */
    private JSONObject sceneJson;
    private DeviceSelectionAdapter sceneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomerClient client = getClient();
        // A null client means the base onCreate has already opened the home activity, so no view
        // is set up.
        if (client == null) {
            return;
        }

        UUID sid = (UUID) getIntent().getSerializableExtra(IntentExtras.sidExtra);
        scene = getRepository().findScene(sid);
        sceneJson = new JSONObject();

        // With no scene found for the id there is nothing to edit, so the activity closes before
        // any layout is set.
        if (scene == null) {
            finish();
            return;
        }

        setContentView(R.layout.view_expanded_listview);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);

        sceneAdapter = new DeviceSelectionAdapter(this, client.getTableStore());
        sceneAdapter.setListener(this);
        listView.setAdapter(sceneAdapter);

        String sceneName = scene.getDisplayName(this);
        setTitle(getString(R.string.title_prefix_edit) + sceneName);

        // Loads each device's saved state into the adapter; a value that is not valid JSON is
        // skipped, so that device gets no stored state here.
        Map<UUID, String> map = scene.getScene();
        for (UUID aid : map.keySet()) {
            try {
                sceneAdapter.updateDevice(aid, new JSONObject(map.get(aid)));
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HomerClient client = getClient();
        if (client != null) {
            client.removeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomerClient client = getClient();
        if (client != null) {
            client.addListener(this);
        }
    }

    @Override
    public void saveChanges() {
        // Replies go to onRejected or onSuccess of this activity, since it is the listener passed
        // here.
        scene.send(sceneJson, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_EDIT:
            // The device editor returns the device id and its chosen status JSON; only an OK
            // result is stored, so leaving the editor any other way changes nothing.
            if (resultCode == RESULT_OK) {
                try {
                    UUID aid = (UUID) data.getSerializableExtra(IntentExtras.aidExtra);
                    String status = data.getStringExtra(IntentExtras.statusJsonExtra);
                    saveSceneItem(aid, new JSONObject(status));
                } catch (JSONException e) {
                }
            }
            break;
        case REQUEST_SCENE_REMOVED:
            finishActivity(REQUEST_EDIT);
            finish();
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    /**
     * Called when host data has changed.
     * 
     * @param code flags of the changed data
     */
    @Override
    public void onCode(int code) {
        if ((code & 2) != 0) {
            sceneAdapter.reload();
        }
        // For the 4 flag the scene is looked up again by id; if the repository no longer has it,
        // an alert opens whose result, REQUEST_SCENE_REMOVED, closes this editor.
        if ((code & 4) != 0) {
            DataAccess data = getRepository();
            Scene scene = data.findScene(this.scene.sid);
            if (scene == null) {
                new AlertDialogBuilder(this).setMessage(R.string.dialog_scene_removed).setOkButton().startForResult(
                        REQUEST_SCENE_REMOVED);
            }
        }
    }

    /**
     * Called when the host rejects the scene change.
     * 
     * @param requestCode the request code of the message
     * @param id target of the reply
     * @param reason rejection reason
     */
    @Override
    public void onRejected(int requestCode, UUID id, Rejection reason) {
        String reasonText = getString(reason.resid);
        String message = getString(R.string.scene_operation_failed, reasonText);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the host accepts the scene change.
     * 
     * @param requestCode the request code of the message
     * @param id target of the reply
     */
    @Override
    public void onSuccess(int requestCode, UUID id) {
    }

    @Override
    public void onDeviceChanged(UUID deviceId, boolean hasStatus) {
        // A change without status is stored as an empty JSON object, so the device still appears
        // in sceneJson.
        if (!hasStatus) {
            try {
                saveSceneItem(deviceId, new JSONObject());
            } catch (JSONException e) {
            }
            return;
        }

        MutableDevice device = (MutableDevice) getRepository().findDevice(deviceId);
        // A ready device takes its status straight from the adapter; otherwise its type's editor
        // opens with fakeEditExtra and the current JSON, and the result is saved in
        // onActivityResult.
        if (device.isReady()) {
            try {
                saveSceneItem(deviceId, sceneAdapter.getDeviceJson(deviceId));
            } catch (JSONException e) {
            }
        } else {
            // Start status activity as a dummy outlet status.
            Intent intent = new Intent(this, device.type.editorActivity);
            intent.putExtra(IntentExtras.fakeEditExtra, true);
            intent.putExtra(IntentExtras.aidExtra, deviceId);

            String status = sceneAdapter.getDeviceJson(deviceId).toString();
            intent.putExtra(IntentExtras.statusJsonExtra, status);
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    /**
     * Every recorded change ends here: it replaces any earlier entry for the same device, the
     * adapter shows it, and markEdited is called.
     */
    private void saveSceneItem(UUID deviceId, JSONObject newItem) throws JSONException {
        sceneJson.put(deviceId.toString(), newItem);
        sceneAdapter.updateDevice(deviceId, newItem);
        markEdited();
    }
}
