/*
 * Makes the learning-device list's commands selectable. Each command row shows its name, plus a
 * check icon when the owner's selectedItems holds its (group, child) position pair. Rows are
 * recycled through a view holder kept in the view's tag, so the lookups happen only once per
 * inflated row.
 */
package com.dradetor.android.client.ui.device;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.LearningIR.LearningCommand;
import com.dradetor.android.client.ui.adapter.LearningDeviceAdapter;
import com.dradetor.android.qhome.R;

class IrCommandSelectAdapter extends LearningDeviceAdapter {

    final IRCommandSelectActivity owner;

    public IrCommandSelectAdapter(IRCommandSelectActivity owner, LearningIR learningIR) {
        super(owner, learningIR);
        this.owner = owner;
    }

    @Override
    public boolean isCommandSelectable() {
        return true;
    }

    @Override
    protected View getCommandView(int groupPosition, int childPosition, LearningCommand command, View convertView, ViewGroup parent) {
        IrCommandSelectViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder that the branch below stored.
            holder = (IrCommandSelectViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.view_ir_edit_command_item, parent, false);
            holder = new IrCommandSelectViewHolder(owner);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.image_selected);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_device_name);
            convertView.setTag(holder);
        }
        holder.nameText.setText(command.name);
        // Selection is keyed by position, not by command. Pair equality compares both members, so
        // this new pair matches a stored one with equal numbers.
        Pair commandPair = new Pair(groupPosition, childPosition);
        holder.selectedIcon.setVisibility(owner.selectedItems.contains(commandPair) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
