/*
 * Animator update listener that invalidates the DynamicListView on every animation frame so it
 * redraws with the current animated values.
 */
package com.dradetor.android.client.ui.widget;

import android.animation.ValueAnimator;

class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DynamicListView list;

    InvalidateOnUpdateListener(DynamicListView list) {
        this.list = list;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        list.invalidate();
    }
}
