/*
 * One-shot pre-draw hook used after a swap: once layout has placed the item with itemId at its new
 * spot, it adds deltaY to list.scrollOffset and slides that item's view from its previous top to
 * its new top over list.swapDuration.
 */
package com.dradetor.android.client.ui.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ViewTreeObserver observer;
    private final DynamicListView list;
    private final long itemId;
    private final int previousTop;
    private final int deltaY;

    ReorderPreDrawListener(DynamicListView list, ViewTreeObserver observer, long itemId, int deltaY, int previousTop) {
        this.list = list;
        this.observer = observer;
        this.itemId = itemId;
        this.deltaY = deltaY;
        this.previousTop = previousTop;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the hook runs for only one frame.
        observer.removeOnPreDrawListener(this);

        // The view is looked up by id after layout, because the list may have moved or rebound
        // views.
        View movingView = list.getViewForId(itemId);
        list.scrollOffset += deltaY;
        int top = movingView.getTop();
        // Start at the old position and animate into the new one
        movingView.setTranslationY(previousTop - top);
        ObjectAnimator animator = ObjectAnimator.ofFloat(movingView, "translationY", 0);
        animator.setDuration(list.swapDuration);
        animator.start();

        // Returning true lets this frame draw.
        return true;
    }
}
