/*
 * Checked-state listener shared by every button of a RadioButtonGroup that keeps at most one
 * checked: when a button becomes checked, every other button in the group is unchecked and the
 * group's listener receives the checked button's int value.
 */
package com.dradetor.android.client.ui.widget;

import android.util.Pair;
import android.widget.CompoundButton;
import android.widget.RadioButton;

class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    final RadioButtonGroup group;

    CheckedChangeHandler(RadioButtonGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other buttons calls back into this method with isChecked false, which
        // does nothing, so the loop does not recurse.
        if (isChecked) {
            // Each pair holds a RadioButton in first and its int value in second.
            for (Pair<?,?> pair : (Iterable<Pair<?,?>>) group) {
                if (pair.first != buttonView) {
                    ((RadioButton) pair.first).setChecked(false);
                } else {
                    if (group.selectionListener != null) {
                        group.selectionListener.onButtonSelected(group, (int) pair.second);
                    }
                }
            }
        }
    }
}
