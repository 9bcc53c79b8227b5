/*
 * Callback told when a HorizontalImagePicker changes, and whether the user caused the change.
 */
package com.dradetor.android.client.ui.widget;

public interface PickerChangeListener {
	public void onPickerChanged(HorizontalImagePicker picker, boolean byUser);
}
