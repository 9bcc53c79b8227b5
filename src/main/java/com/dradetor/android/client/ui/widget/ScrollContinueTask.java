/*
 * Task that calls owner.onScrollStep(true); ScrollSelectorView posts it on every draw while its
 * scroller is moving.
 */
package com.dradetor.android.client.ui.widget;

class ScrollContinueTask implements Runnable {

    private final ScrollSelectorView owner;

    ScrollContinueTask(ScrollSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onScrollStep(true);
    }

}
