/*
 * On a reported disconnect, resets the session and runs the retry logic with DISCONNECTED and null
 * data, so the disconnect is never taken as a connect timeout.
 */
package com.dradetor.android.client.core;

class DisconnectTask implements Runnable {
    final ConnectionListener owner;

    DisconnectTask(ConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            this.owner.resetSession();
            this.owner.onDisconnected(ListenerManager.Event.DISCONNECTED, null);
        }
    }
}
