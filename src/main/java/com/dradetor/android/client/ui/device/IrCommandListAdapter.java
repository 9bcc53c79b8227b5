/*
 * Shows a learning IR device's commands as buttons, with learned ones first and unlearned ones
 * appended only while editing. A click sends the command through the owner's learningIR. The item
 * list is rebuilt from owner.virtualDevice only in notifyDataSetChanged, so the count stays 0
 * until that runs with a device set.
 */
package com.dradetor.android.client.ui.device;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dradetor.android.client.core.device.LearningIR.LearningCommand;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.List;

class IrCommandListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Stays null until the first rebuild, and getCount treats null as empty.
     */
    private List items;
    final IRCommandActivity owner;

    IrCommandListAdapter(IRCommandActivity owner) {
        this.owner = owner;
    }

    public LearningCommand getCommand(int position) {
        return (LearningCommand) items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCommand(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the command codes, which hasStableIds declares stable, so two entries with
        // the same code would share an id.
        return getCommand(position).command;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View reuse, ViewGroup parent) {
        Button button = (Button) reuse;
        if (button == null) {
            button = (Button) owner.getLayoutInflater().inflate(R.layout.button_ir_command,
                    parent, false);
            button.setOnClickListener(this);
            button.setClickable(false);
        }
        LearningCommand command = getCommand(position);
        String text;
        int textSizeId;
        if (command.learned) {
            text = command.name;
            textSizeId = R.dimen.textsize_ir_learned;
        } else {
            text = owner.getString(R.string.button_ir_unlearned, command.name);
            textSizeId = R.dimen.textsize_ir_unlearned;
        }
        Resources resources = owner.getResources();
        // The button id is the adapter position, which onClick uses to look the command up again.
        // It is set on every bind because buttons are recycled.
        button.setId(position);
        button.setText(text);
        // Enabled only for learned commands, and only while learningIR.isLearned() returns false.
        button.setEnabled(!owner.learningIR.isLearned() && command.learned);
        // getDimension returns pixels, so the PX unit keeps the size from being scaled a second
        // time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizeId));
        button.setTag(command);
        return button;
    }

    @Override
    public void notifyDataSetChanged() {
        // Without virtualDevice the old items stay and no change is announced.
        if (owner.virtualDevice == null) {
            return;
        }
        // Learned commands go first, in their order in commands.
        items = new ArrayList(owner.virtualDevice.commands.size());
        for (LearningCommand command : (List<LearningCommand>) owner.virtualDevice.commands) {
            if (command.learned) {
                items.add(command);
            }
        }
        // While editing, all unlearned commands are appended after the learned ones.
        if (owner.editing) {
            for (LearningCommand command : (List<LearningCommand>) owner.virtualDevice.commands) {
                if (!command.learned) {
                    items.add(command);
                }
            }
        }
        super.notifyDataSetChanged();
        // The empty view shows whenever the rebuilt list has no items, for example when not
        // editing and nothing is learned.
        owner.emptyView.setVisibility(getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        LearningCommand command = getCommand(v.getId());
        owner.learningIR.sendCommand(command.command);
    }
}
