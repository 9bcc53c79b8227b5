/*
 * Wraps a Connection so that its connect call can be handed to an executor or handler as a
 * Runnable.
 */
package com.dradetor.android.client.core;

class ConnectionStartTask implements Runnable {
    final Connection owner;

    ConnectionStartTask(Connection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Opens the connection on whichever thread runs this task.
        this.owner.connect();
    }
}
