package com.dradetor.android.client.ui.widget;

/**
 * Called with the value of the button that became checked.
 */
public interface RadioGroupListener {
    void onButtonSelected(RadioButtonGroup group, int value);
}
