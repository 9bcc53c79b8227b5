/*
 * Layout-change listener that stores the horizontal centre of the watched view, in screen
 * coordinates, into indicator.indicatorX and then redraws the indicator.
 */
package com.dradetor.android.client.ui.widget;

import android.view.View;

class IndicatorLayoutListener implements View.OnLayoutChangeListener {

    final EmptyIndicatorView indicator;

    IndicatorLayoutListener(EmptyIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // All-zero bounds mean the view has no real layout yet, so the stored position is left
        // unchanged.
        if (!(left == 0 && top == 0 && right == 0 && bottom == 0)) {
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            // For example, a view at screen x 100 that is 48 px wide gives indicatorX 124.
            indicator.indicatorX = pos[0] + (v.getWidth() / 2);
            indicator.invalidate();
        }
    }

}
