/*
 * Abstract selector that scrolls through positions 0..maxPosition spaced stepOffset pixels apart
 * along one axis. offset always holds the target in pixels, while the Scroller supplies the drawn
 * position during an animation. Subclasses must call setStepOffset and setMaxPosition, map touches
 * with positionAt, draw with drawItems, and receive onScrollStep(true) on each animated frame and
 * onScrollStep(false) after a smooth scroll or fling has run its duration.
 */
package com.dradetor.android.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public abstract class ScrollSelectorView extends View {

    final Scroller scroller;
    final Handler handler;
    Runnable settleTask = new ScrollSettleTask(this);
    /**
     * Target scroll position in pixels; during an animation it is already the destination.
     */
    int offset;
    /**
     * Always maxPosition * stepOffset, recomputed by updateMaxOffset.
     */
    int maxOffset;
    private GestureDetector gestureDetector;
    private int stepOffset;
    private int maxPosition;
    private Runnable continueTask = new ScrollContinueTask(this);
    private final int orientation;

    public ScrollSelectorView(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);

        this.orientation = orientation;
        this.scroller = new Scroller(context);
        this.handler = new Handler();
        if (!isInEditMode()) {
            this.gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));
        }
    }

    private int offsetToPosition(float offset) {
        // Rounds to the nearest position and clamps it. For example, stepOffset 50 and offset 130
        // give 2.6, which rounds to 3. While stepOffset is 0, the division yields infinity or NaN,
        // which ends up as maxPosition or 0.
        return Math.min(Math.max(Math.round(offset / stepOffset), 0), maxPosition);
    }

    private int positionToOffset(int position) {
        return position * stepOffset;
    }

    protected abstract float positionAt(float x, float y);

    // Orientation 0 scrolls along the y axis
    final boolean isVertical() {
        return orientation == 0;
    }

    /**
     * Snaps a pixel offset to the nearest position's offset, so 130 becomes 150 with a step of 50.
     */
    int snapOffset(float offset) {
        return positionToOffset(offsetToPosition(offset));
    }

    private void updateMaxOffset() {
        maxOffset = positionToOffset(maxPosition);
        invalidate();
    }

    void smoothScrollTo(int newOffset) {
        // The scroll starts from offset, which may be the target of an animation still running
        // rather than the drawn position.
        newOffset = Math.min(Math.max(newOffset, 0), maxOffset);
        if (isVertical()) {
            scroller.startScroll(0, offset, 0, newOffset - offset);
        } else {
            scroller.startScroll(offset, 0, newOffset - offset, 0);
        }
        // offset jumps to the target at once; the scroller provides the in-between values to
        // onDraw.
        offset = newOffset;
        invalidate();
        // The settle callback fires after the scroller's duration.
        handler.postDelayed(settleTask, scroller.getDuration());
    }

    final void invalidateSafely() {
        // Schedules the redraw for the next animation frame instead of invalidating immediately.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    protected int getSelection() {
        // Returns the target position, even while an animation is still moving.
        return offsetToPosition(offset);
    }

    protected void setSelection(int position) {
        // Jumps with no animation and no clamp to maxPosition.
        offset = positionToOffset(position);
        invalidate();
    }

    protected abstract void onScrollStep(boolean continuation);

    protected abstract void drawItems(Canvas canvas, int offset);

    protected int getCurrentOffset() {
        return offset;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Advances the scroller to the current time and reports whether it is still moving.
        final boolean inMotion = scroller.computeScrollOffset();
        // Keeps offset within range after maxOffset shrinks.
        if (offset > maxOffset) {
            offset = maxOffset;
        }

        int itemsOffset = !inMotion ? offset : (isVertical() ? scroller.getCurrY() : scroller.getCurrX());
        if (itemsOffset > maxOffset) {
            itemsOffset = maxOffset;
        }

        drawItems(canvas, itemsOffset);

        // Keeps frames coming until the scroller finishes, and calls onScrollStep(true) once per
        // drawn frame.
        if (inMotion) {
            invalidateSafely();
            handler.post(continueTask);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume, such as lifting the finger after a slow drag,
        // reach the switch below.
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Snap to the nearest position once the finger is lifted
                    if (scroller.isFinished()) {
                        smoothScrollTo(snapOffset(offset));
                    }
                    break;
                default:
                    break;
            }
        }
        // Every touch event is consumed.
        return true;
    }

    protected void setMaxPosition(int position) {
        maxPosition = position;
        updateMaxOffset();

        // If the range shrinks below the current offset, the view animates back to the new end.
        if (offset > maxOffset) {
            smoothScrollTo(maxOffset);
        }
    }

    protected void setStepOffset(int stepOffset) {
        // Only maxOffset is recomputed; an offset already set is not rescaled.
        this.stepOffset = stepOffset;
        updateMaxOffset();
    }


}
