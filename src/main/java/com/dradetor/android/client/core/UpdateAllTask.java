/*
 * Fires UPDATED with 1023, which sets every bit from 1 through 512, telling update listeners that
 * all those parts changed.
 */
package com.dradetor.android.client.core;

class UpdateAllTask implements Runnable {
    final HomerClientImpl client;

    UpdateAllTask(HomerClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        this.client.listeners.fireEventWithData(ListenerManager.Event.UPDATED, Integer.valueOf(1023));
    }
}
