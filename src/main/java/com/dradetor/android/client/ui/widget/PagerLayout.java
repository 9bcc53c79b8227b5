/*
 * A FrameLayout that places its children side by side, each one view-width wide, and pages between
 * them by animating the horizontal scroll with a Scroller.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class PagerLayout extends FrameLayout {
    private final Scroller scroller;

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void scrollToPage(int index, int duration){
        int scrollX = getScrollX();
        // The target scroll is width * index, so the distance is taken from the current scroll.
        scroller.startScroll(scrollX, 0,getWidth() * index - scrollX, 0, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }
    @Override
    public void computeScroll(){
        // Runs during drawing and keeps requesting frames until the scroller finishes.
        if (scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int n = getChildCount();
        for (int i = 0; i < n; i++){
            // Child i fills [i * width, (i + 1) * width]; gravity, padding and margins are
            // ignored.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
    }
}
