/*
 * Scrolls the device list to the selected action on its first draw, then marks it scrolled and
 * removes itself so this runs once.
 */
package com.dradetor.android.client.ui.trigger;

import android.view.ViewTreeObserver;

class ActionDevicePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ActionDeviceActivity activity;

	ActionDevicePreDrawListener(ActionDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {

		activity.scrollToSelectedAction();
		activity.scrolled = true;
		activity.listView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning false cancels this draw pass, so the list is redrawn after the scroll.
		return false;
	}
}
