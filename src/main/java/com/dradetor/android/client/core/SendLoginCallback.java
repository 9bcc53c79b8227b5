/*
 * Deferred LOGIN step: when its Boolean result arrives it sends the stored account and JSON
 * payload through the client's connection.
 */
package com.dradetor.android.client.core;

import org.json.JSONObject;

import com.dradetor.android.client.util.callback.BaseCallback;

/**
 * Like SendInitCallback, but the result value is ignored and the request carries its own password.
 */
class SendLoginCallback extends BaseCallback<Boolean> {
    /**
     * The client whose state and connection are read when the result comes in, not when this
     * object is built.
     */
    final HomerClientImpl client;
    final String account;
    final JSONObject payload;

    SendLoginCallback(HomerClientImpl client, String account,
            JSONObject payload) {
        this.client = client;
        this.account = account;
        this.payload = payload;
    }

    @Override
    public void handleResult(Boolean result) {
        // If the client is not at least CONNECTED, nothing is sent.
        if (this.client.isAtLeast(HomerClient.State.CONNECTED))
            this.client.connection.sendLogin(this.account, this.payload);
    }
}
