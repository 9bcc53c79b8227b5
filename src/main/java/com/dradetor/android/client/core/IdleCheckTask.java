/*
 * Closes the client only when nothing holds it, that is, when holdCount is zero.
 */
package com.dradetor.android.client.core;

class IdleCheckTask implements Runnable {
    final HomerClientImpl client;

    IdleCheckTask(HomerClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (this.client.holdCount == 0) {
            this.client.close();
        }
    }
}
