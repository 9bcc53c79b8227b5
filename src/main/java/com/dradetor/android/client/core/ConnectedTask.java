/*
 * Runs on the main thread once the connection reports ready, unless the listener is inactive. It
 * marks the client CONNECTED, tells listeners, and starts authentication only when a uuid is
 * already known.
 */
package com.dradetor.android.client.core;

class ConnectedTask implements Runnable {
    final ConnectionListener owner;

    ConnectedTask(ConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            this.owner.client.setState(HomerClient.State.CONNECTED);
            this.owner.client.listeners.fireEvent(ListenerManager.Event.CONNECTED);
            if (this.owner.client.uuid != null)
                this.owner.client.startAuthentication();
        }
    }
}
