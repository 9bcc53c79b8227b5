package com.dradetor.android.client.core;

import org.json.JSONObject;

import com.dradetor.android.client.util.callback.BaseCallback;

/**
 * Like SendWithTagCallback, but the result value is ignored and no tag is sent.
 */
class SendCallback extends BaseCallback<Boolean> {
    final HomerClientImpl client;
    final String name;
    final JSONObject payload;

    SendCallback(HomerClientImpl client, String name,
            JSONObject payload) {
        this.client = client;
        this.name = name;
        this.payload = payload;
    }

    @Override
    public void handleResult(Boolean result) {
        // If the client is not at least CONNECTED, nothing is sent.
        if (this.client.isAtLeast(HomerClient.State.CONNECTED))
            this.client.connection.sendLogin(this.name, this.payload);
    }
}
