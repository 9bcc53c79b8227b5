/*
 * Lets the user choose a device and the status it should take as a trigger action, and returns
 * that action to the caller. The adapter lists devices in an expandable list; tapping a ready
 * device opens an on/off dialog, and tapping any other device opens that device type's editor,
 * whose result comes back through onActivityResult into setAction. The action field is the shared
 * selection: it seeds the editor, is highlighted by the adapter, and is what saveChanges returns.
 * The client listener is registered only between onStart and onStop. While scrolled is false, each
 * onResume schedules a scroll to the selected device.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.ui.EditorActivity;
import com.dradetor.android.client.ui.adapter.TriggerActionDeviceAdapter;
import com.dradetor.android.client.ui.widget.ExpandedListView;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDeviceActivity extends EditorActivity implements
        ExpandableListView.OnChildClickListener, CodeListener {
    /**
     * Bundle key under which the scrolled flag survives recreation, so a restored activity does
     * not scroll again.
     */
    private static final String scrolledKey = IntentExtras.packageName + ".SCROLLED";

    ExpandedListView listView;
    private TriggerActionDeviceAdapter adapter;
    /**
     * Current selection; null when the caller passed no action, and replaced as a whole by
     * setAction.
     */
    private Trigger.Action action;

    boolean scrolled;

    @Override
    public boolean canComplete() {
        return true;
    }

    @Override
    public void onCode(int code) {
        // Only codes with bit value 2 set reload the device list; all other codes are ignored.
        if ((code & 2) != 0)
            adapter.reload();
    }

    @Override
    public void saveChanges() {
        Intent intent = new Intent();
        intent.putExtra(IntentExtras.actionExtra, action);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Must match the request code passed to startActivityForResult in onChildClick.
            case 32420:
                if (resultCode == RESULT_OK)
                    try {
                        // The editor returns the device aid and its status as a JSON string; if
                        // the string does not parse, the action is left unchanged.
                        UUID id = (UUID) data.getSerializableExtra(IntentExtras.aidExtra);
                        String statusJson = data.getStringExtra(IntentExtras.statusJsonExtra);
                        setAction(id, new JSONObject(statusJson));
                    } catch (JSONException e) {
                    }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
            final int childPosition, long id) {
        final Device data = adapter.getDevice(groupPosition, childPosition);
        final MutableDevice mutableDevice = data.asMutable();

        if (mutableDevice.isReady()) {
            // Simple devices only offer an on/off choice
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] entries = new CharSequence[] { getString(R.string.device_status_on),
                    getString(R.string.device_status_off) };
            builder.setItems(entries, new PowerClickListener(this, data));
            builder.show();
        } else {
            // The editor is opened in fake-edit mode with the device aid, so it yields a status
            // instead of changing the device.
            Intent intent = new Intent(this, data.type.editorActivity);
            intent.putExtra(IntentExtras.fakeEditExtra, true);
            intent.putExtra(IntentExtras.aidExtra, data.aid);
            String extra;
            // The stored status is reused only when the current action already targets this
            // device; otherwise the editor starts from the reset JSON of a copy of the device.
            if (action != null && action.id.equals(data.aid))
                extra = action.status;
            else
                extra = mutableDevice.copyDevice().toResetJson().toString();
            intent.putExtra(IntentExtras.statusJsonExtra, extra);
            startActivityForResult(intent, 32420);
        }
        // Returning true reports the click as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when no action is being edited.
        action = (Trigger.Action) getIntent().getSerializableExtra(IntentExtras.actionExtra);
        if (savedInstanceState != null)
            scrolled = savedInstanceState.getBoolean(scrolledKey, false);

        setTitle(R.string.title_trigger_action_device);
        setContentView(R.layout.view_expanded_listview);

        listView = (ExpandedListView) findViewById(R.id.listview);
        adapter = new TriggerActionDeviceAdapter(this, getRepository());
        adapter.setSelectedAction(action);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scroll is deferred to a pre-draw listener rather than run here.
        if (!scrolled)
            scrollOnLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(scrolledKey, scrolled);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HomerClient client = getClient();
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

    /**
     * Finds the flat position of the device whose aid equals action.id and scrolls it into view;
     * does nothing without an action of type 1. For example, with a list 900 px high and a first
     * row 60 px high, the row is placed 300 - 30 = 270 px from the top.
     */
    final void scrollToSelectedAction() {
        if (action == null || action.type != 1)
            return;
        int selectedGroup = -1, selectedChild = -1;
        // The break ends only the child loop, so scanning continues over later groups and the last
        // matching position is kept.
        for (int group = 0, gcount = adapter.getGroupCount(); group < gcount; group++) {
            for (int child = 0, ccount = adapter.getChildrenCount(group); child < ccount; child++) {
                Device device = adapter.getDevice(group, child);
                if (ClientUtils.equalsNullSafe(action.id, device.aid)) {
                    selectedGroup = group;
                    selectedChild = child;
                    break;
                }
            }
        }
        // Place the selected device about a third of the way down the list
        if (selectedGroup != -1 && selectedChild != -1)
            listView.setSelectionFromTop(
                    listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(
                            selectedGroup, selectedChild)), listView.getHeight() / 3
                            - listView.getChildAt(0).getHeight() / 2);
    }

    /**
     * Waits for the pre-draw pass because the list height and its first child exist only after
     * layout; before that getChildAt(0) returns null.
     */
    private void scrollOnLayout() {
        if (listView != null)
            listView.getViewTreeObserver().addOnPreDrawListener(
                    new ActionDevicePreDrawListener(this));
    }

    /**
     * Wraps the editor result as a type-1 action, marks the screen edited and redraws the list so
     * the new device shows as selected.
     */
    void setAction(UUID aid, JSONObject status) {
        action = new Trigger.Action(1, aid, status);
        markEdited();
        adapter.setSelectedAction(action);
        adapter.notifyDataSetChanged();
    }
}
