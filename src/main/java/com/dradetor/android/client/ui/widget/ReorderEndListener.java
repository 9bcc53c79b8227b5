/*
 * Listener for the animation that ends a drag in a DynamicListView. While the animation runs, the
 * list is disabled; at the end, the above, mobile and below item ids are reset to -1, the dragged
 * view is shown again, the hover drawable is dropped, and the list is re-enabled and redrawn.
 */
package com.dradetor.android.client.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ReorderEndListener extends AnimatorListenerAdapter {
    final DynamicListView list;
    final View draggedView;

    ReorderEndListener(DynamicListView list, View draggedView) {
        this.list = list;
        this.draggedView = draggedView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        list.aboveItemId = -1;
        list.mobileItemId = -1;
        list.belowItemId = -1;
        // Shown again at the same moment the hover drawable is cleared below.
        draggedView.setVisibility(View.VISIBLE);
        list.hoverDrawable = null;
        list.setEnabled(true);
        list.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Disabled for the length of the animation, so the list does not respond to input until
        // onAnimationEnd re-enables it.
        list.setEnabled(false);
    }
}
