/*
 * Creates a fresh ConnectionListener, then a Connection for the client's current URI and mode. The
 * listener is built first because the Connection receives it.
 */
package com.dradetor.android.client.core;

class ConnectionSetupTask implements Runnable {

    final HomerClientImpl client;

    ConnectionSetupTask(HomerClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        this.client.connectionListener = new ConnectionListener(this.client);
        this.client.connection = new Connection(this.client.buildUri(), this.client.local, this.client.connectionListener);
    }
}
