package com.dradetor.android.client.ui.widget;

import android.view.View;

import com.dradetor.android.client.ui.ToolbarActivity;

class EmptyIndicatorClickListener implements View.OnClickListener {

    final EmptyIndicatorView indicator;

    EmptyIndicatorClickListener(EmptyIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {
        // The context must be a ToolbarActivity, or the cast throws.
        ToolbarActivity activity = (ToolbarActivity) indicator.getContext();
        // When fragmentId is not -1, the menu item goes to that fragment instead of the activity's
        // onOptionsItemSelected.
        if (indicator.fragmentId != -1) {
            activity.getSupportFragmentManager().findFragmentById(indicator.fragmentId).onOptionsItemSelected(indicator.menuItem);
        } else {
            activity.onOptionsItemSelected(indicator.menuItem);
        }
    }
}
