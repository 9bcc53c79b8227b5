/*
 * Carries one operation result to the main thread. Its type, uuid, op, rejection and extra payload
 * go unchanged to the client's notifyUpdated, unless the listener has become inactive.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import java.util.UUID;

import org.json.JSONObject;

class ResultTask implements Runnable {
    final ConnectionListener owner;
    final Connection.ResultType type;
    final UUID uuid;
    final int op;
    final Rejection rejection;
    final JSONObject payload;

    ResultTask(ConnectionListener owner,
            Connection.ResultType type, UUID uuid, int op,
            Rejection reason, JSONObject extra) {
        this.owner = owner;
        this.type = type;
        this.uuid = uuid;
        this.op = op;
        this.rejection = reason;
        this.payload = extra;
    }

    @Override
    public void run() {
        if (this.owner.active)
            this.owner.client.notifyUpdated(this.type, this.uuid, this.op,
                    this.rejection, this.payload);
    }
}
