/*
 * Runs on the main handler once SocketClient's deadline passes with no activity, and fails the
 * socket with CONNECTION_TIMEOUT.
 */
package com.dradetor.android.client.core;

import android.util.Log;

class TimeoutTask implements Runnable {
    final SocketClient owner;

    TimeoutTask(SocketClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.w("socket", "timeout");
        this.owner.fail(ListenerManager.Error.CONNECTION_TIMEOUT);
    }
}
