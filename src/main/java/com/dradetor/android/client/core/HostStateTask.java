/*
 * While the listener is active, refreshes the client's network state before firing
 * HOST_STATE_CHANGED, so listeners see the new state.
 */
package com.dradetor.android.client.core;

class HostStateTask implements Runnable {
    final ConnectionListener owner;

    HostStateTask(ConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            this.owner.client.updateNetworkState();
            this.owner.client.listeners.fireEvent(ListenerManager.Event.HOST_STATE_CHANGED);
        }
    }
}
