package com.dradetor.android.client.core;

class ConnectionStopTask implements Runnable {
    final Connection owner;

    ConnectionStopTask(Connection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Opens the connection on whichever thread runs this task.
        this.owner.connect();
    }
}
