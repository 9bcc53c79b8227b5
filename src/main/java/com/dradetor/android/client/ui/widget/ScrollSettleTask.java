/*
 * Task that calls owner.onScrollStep(false); it is posted to run once a smooth scroll or fling has
 * had time to finish.
 */
package com.dradetor.android.client.ui.widget;

class ScrollSettleTask implements Runnable {

    private final ScrollSelectorView owner;

    ScrollSettleTask(ScrollSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onScrollStep(false);
    }
}
