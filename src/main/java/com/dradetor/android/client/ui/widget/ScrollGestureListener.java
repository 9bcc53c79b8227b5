/*
 * Gesture handler that turns touches on a ScrollSelectorView into changes of owner.offset along
 * the view's axis. A down stops any running animation, a drag moves the offset within
 * 0..maxOffset, a fling runs the scroller toward a snapped target and schedules settleTask, and a
 * tap scrolls to the position under the finger.
 */
package com.dradetor.android.client.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ScrollSelectorView owner;

    ScrollGestureListener(ScrollSelectorView owner) {
        this.owner = owner;
    }

    /**
     * computeScrollOffset returning true means an animation is in progress; it is cancelled, along
     * with its pending settle, and offset takes the current position so the new gesture starts
     * where the content is drawn.
     */
    private void syncOffsetFromScroller() {
        if (owner.scroller.computeScrollOffset()) {
            owner.handler.removeCallbacks(owner.settleTask);
            owner.scroller.forceFinished(true);
            owner.offset = owner.isVertical() ? owner.scroller.getCurrY() : owner.scroller.getCurrX();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        syncOffsetFromScroller();
        owner.invalidateSafely();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        syncOffsetFromScroller();
        if (owner.isVertical()) {
            // Velocity is negated because moving the finger toward larger coordinates scrolls the
            // content back toward offset 0; the fling is bounded to 0..maxOffset.
            owner.scroller.fling(0, owner.offset, 0, (int) -velocityY, 0, 0, 0, owner.maxOffset);
            // offset holds the snapped target while the scroller animates toward it. For example,
            // with stepOffset 50, a natural end of 130 becomes 150.
            owner.offset = owner.snapOffset(owner.scroller.getFinalY());
            owner.scroller.setFinalY(owner.offset);
        } else {
            owner.scroller.fling(owner.offset, 0, (int) -velocityX, 0, 0, owner.maxOffset, 0, 0);
            owner.offset = owner.snapOffset(owner.scroller.getFinalX());
            owner.scroller.setFinalX(owner.offset);
        }
        owner.invalidateSafely();
        // The settle step runs once the fling's duration has passed.
        owner.handler.postDelayed(owner.settleTask, owner.scroller.getDuration());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector reports distance as the previous point minus the current one, so
        // dragging toward smaller coordinates increases the offset.
        owner.offset += !owner.isVertical() ? distanceX : distanceY;
        owner.offset = Math.min(Math.max(owner.offset, 0), owner.maxOffset);
        owner.invalidate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // NaN means the tap hit no position, and the tap is ignored.
        float position = owner.positionAt(e.getX(), e.getY());
        if (!Float.isNaN(position)) {
            owner.smoothScrollTo(owner.snapOffset(position));
        }
        return true;
    }

}
