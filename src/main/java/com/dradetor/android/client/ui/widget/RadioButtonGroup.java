/*
 * Radio-button group built on a PairList that maps RadioButtons taken from an activity to int
 * values, so the buttons need not share one parent. Every added button gets the same
 * CheckedChangeHandler, which unchecks the others and forwards the chosen value to
 * selectionListener; selectByValue checks a button by its value and goes through that same path.
 */
package com.dradetor.android.client.ui.widget;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dradetor.android.client.util.PairList;

public class RadioButtonGroup extends PairList {

    RadioGroupListener selectionListener;
    private Activity activity;

    /**
     * One listener instance serves every button in the group.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeHandler(this);

    public RadioButtonGroup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first button with a matching value is checked, which also notifies the listener; if
     * no value matches, nothing changes.
     */
    public void selectByValue(int value) {
        for (Pair<?,?> pair : (Iterable<Pair<?,?>>) this) {
            if ((int) pair.second == value) {
                ((RadioButton) pair.first).setChecked(true);
                break;
            }
        }
    }

    public void setSelectionListener(RadioGroupListener groupListener) {
        this.selectionListener = groupListener;
    }

    /**
     * findViewById returns null for an unknown id, in which case addButton returns false.
     */
    public boolean addButtonById(int buttonResId, int value) {
        return addButton(activity.findViewById(buttonResId), value);
    }

    public boolean addButton(View button, int value) {
        // The cast throws ClassCastException if the view is not a RadioButton.
        RadioButton radioButton = (RadioButton) button;
        if (radioButton != null) {
            // The button is unchecked before the listener is attached, so this reset triggers no
            // selection callback.
            radioButton.setChecked(false);
            // The listener is attached only when put reports true, but any non-null button makes
            // this method return true.
            if (super.put(radioButton, value)) {
                radioButton.setOnCheckedChangeListener(checkListener);
            }

            return true;
        }

        return false;
    }


}
