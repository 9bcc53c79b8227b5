package com.dradetor.android.client.ui.dialog;

/**
 * A callback for the item chosen in a choice dialog.
 */
public interface ChoiceCallback {
	
	/**
	 * Receives the value paired with the chosen label, along with that label.
	 */
	void onItemSelected(Object data, String label);

}
