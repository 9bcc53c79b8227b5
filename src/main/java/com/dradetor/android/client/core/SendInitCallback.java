/*
 * Deferred step of the INIT login that waits for a Boolean result before anything is sent over the
 * client's connection.
 */
package com.dradetor.android.client.core;

import org.json.JSONObject;

import com.dradetor.android.client.util.callback.BaseCallback;

/**
 * Sends the INIT login once a boolean result arrives, passing that result on as its first flag.
 */
class SendInitCallback extends BaseCallback<Boolean> {
    final HomerClientImpl client;
    final String account;
    final String passwordHash;
    final JSONObject payload;

    SendInitCallback(HomerClientImpl client, String account, String passwordHash,
            JSONObject payload) {
        this.client = client;
        this.account = account;
        this.passwordHash = passwordHash;
        this.payload = payload;
    }

    @Override
    public void handleResult(Boolean result) {
        // Below CONNECTED the message is dropped silently; it is not queued.
        if (this.client.isAtLeast(HomerClient.State.CONNECTED))
            this.client.connection.sendInit(this.account, result, this.passwordHash, this.payload);
    }
}
