/*
 * Hands a sync message to the client's syncTables on the main thread, unless the listener has
 * become inactive.
 */
package com.dradetor.android.client.core;

import org.json.JSONObject;

class JsonTask implements Runnable {
    final ConnectionListener owner;
    final JSONObject payload;

    JsonTask(ConnectionListener owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (this.owner.active)
            this.owner.client.syncTables(this.payload);
    }
}
