/*
 * Moves the guide to the page of the checked radio button.
 */
package com.dradetor.android.client.ui;

import android.widget.RadioGroup;

class GuideRadioListener implements RadioGroup.OnCheckedChangeListener {

    final GuideActivity activity;

    GuideRadioListener(GuideActivity host) {
        activity = host;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked view id is used directly as the page index, so button ids must equal page
        // numbers.
        activity.setCurrentPage(checkedId);
    }

}
