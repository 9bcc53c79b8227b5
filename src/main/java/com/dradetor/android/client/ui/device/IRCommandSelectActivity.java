/*
 * Lets the user pick commands from the virtual devices of a LearningIR, shown as an expandable
 * list grouped by device. The device is found through the repository using aidExtra. Each child
 * click toggles its (group, child) position in selectedItems and shows the done item only while at
 * least one item is picked. saveChanges turns the picks, in PairList iteration order, into
 * LearningSceneCommand entries with running indexes and sets them as a RESULT_OK result.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.LearningIR.LearningCommand;
import com.dradetor.android.client.core.device.LearningIR.LearningDevice;
import com.dradetor.android.client.core.device.LearningIR.LearningSceneCommand;
import com.dradetor.android.client.ui.EditorActivity;
import com.dradetor.android.client.ui.widget.ExpandedListView;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.UUID;

public class IRCommandSelectActivity extends EditorActivity
        implements ExpandableListView.OnChildClickListener {
    private ExpandedListView listView;
    private IrCommandSelectAdapter adapter;
    /**
     * Holds (group, child) list positions, not commands; saveChanges resolves them through the
     * adapter.
     */
    PairList selectedItems;

    @Override
    public boolean canComplete() {
        // Always check (and ensure) selectedItems is non-empty in
        // onChildClick().
        return true;
    }

    @Override
    public void saveChanges() {
        ArrayList<LearningSceneCommand> commands = new ArrayList<>();
        // The running index follows iteration order and is passed to each new LearningCommand, so
        // the first pick gets 0, the second 1, and so on.
        int i = 0;
        for (Pair<Integer, Integer> itemPair : (Iterable<Pair<Integer, Integer>>) selectedItems) {
            Pair<UUID, LearningDevice> virtualDevice =
                    adapter.getGroupEntry(itemPair.first);
            LearningCommand prev =
                    adapter.getCommand(itemPair.first, itemPair.second);
            // Only the command number and name are taken from the listed command; the flag and
            // index are set anew.
            LearningCommand command =
                    new LearningCommand(prev.command, true, prev.name, i);
            // Each entry carries the virtual device's UUID and name along with the rebuilt
            // command.
            commands.add(new LearningSceneCommand(virtualDevice.first,
                    virtualDevice.second.name,
                    command));
            ++i;
        }

        Intent intent = new Intent();
        intent.putExtra(IntentExtras.editCommandsExtra, commands);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // android.util.Pair compares by contents, so a second tap on the same child finds the pair
        // and removes it.
        Pair<Integer, Integer> itemPair =
                new Pair<Integer, Integer>(groupPosition, childPosition);
        if (selectedItems.contains(itemPair)) {
            selectedItems.remove(itemPair);
        } else {
            selectedItems.addPair(itemPair);
        }

        // The done item shows only while at least one item is picked.
        setDoneMenuVisible(selectedItems.size() > 0);

        // Redrawing lets the adapter show the updated selection state.
        adapter.notifyDataSetChanged();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LearningIR learningIR;
        UUID deviceId =
                (UUID) getIntent().getSerializableExtra(IntentExtras.aidExtra);

        // The repository lookup by aidExtra is cast straight to LearningIR and handed to the
        // adapter.
        learningIR = (LearningIR) getRepository().findDevice(deviceId);

        setContentView(R.layout.view_expanded_listview);
        listView = (ExpandedListView) findViewById(R.id.listview);
        adapter = new IrCommandSelectAdapter(this, learningIR);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);

        selectedItems = new PairList();
    }
}
