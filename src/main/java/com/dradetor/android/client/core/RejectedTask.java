/*
 * Records a server rejection while the listener is active. Retry flags are cleared so a later
 * disconnect starts fresh, the state becomes REJECTED, and the rejection and its message are
 * posted as a REJECTED event.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

class RejectedTask implements Runnable {
    final ConnectionListener owner;
    final Rejection rejection;
    final String message;

    RejectedTask(ConnectionListener owner, Rejection rejection, String message) {
        this.owner = owner;
        this.rejection = rejection;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            this.owner.clearRetryState();
            this.owner.client.setState(HomerClient.State.REJECTED);
            this.owner.client.listeners.postEvent(ListenerManager.Event.REJECTED, this.rejection, this.message);
        }
    }
}
