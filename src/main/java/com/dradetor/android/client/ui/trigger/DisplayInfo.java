package com.dradetor.android.client.ui.trigger;

/**
 * Icon and label that TriggerDisplayHelper returns for one condition or action button.
 */
public class DisplayInfo {

	public int iconResId;					// resource id of the image
	public String label;					// condition/action text
}
