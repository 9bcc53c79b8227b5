/*
 * Turns horizontal flings on the guide into page changes, reading and setting the GuideActivity's
 * current page.
 */
package com.dradetor.android.client.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dradetor.android.qhome.R;

/**
 * Fling listener to handle left-right shifting.
 *
 */
class GuideFlingListener extends GestureDetector.SimpleOnGestureListener {
    
    final GuideActivity activity;
    
    GuideFlingListener(GuideActivity host){
        activity = host;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive X velocity goes back one page and stops at page 0. A zero velocity does
        // nothing, yet every fling is reported as consumed.
        if (velocityX > 0) {
            // From left to right.
            if (activity.currentPage > 0) {
                activity.setCurrentPage(activity.currentPage - 1);
            }
        } else if (velocityX < 0) {
            // From right to left.
            if (activity.currentPage < (GuideActivity.pageCount - 1)) {
                activity.setCurrentPage(activity.currentPage + 1);
            } else {
                // A leftward fling on the last page, index pageCount - 1, leaves the guide with a
                // slide transition.
                activity.openMainOrFinish();
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
        
        return true;
    }
    
}
