package com.dradetor.android.client.core;

import org.json.JSONObject;

import com.dradetor.android.client.util.callback.BaseCallback;

/**
 * Sends a tagged message once a boolean result arrives, passing that result on with the send.
 */
class SendWithTagCallback extends BaseCallback<Boolean> {
    final HomerClientImpl client;
    final String name;
    final String tag;
    final JSONObject payload;

    SendWithTagCallback(HomerClientImpl client, String name, String tag,
            JSONObject payload) {
        this.client = client;
        this.name = name;
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public void handleResult(Boolean result) {
        // Below CONNECTED the message is dropped silently; it is not queued.
        if (this.client.isAtLeast(HomerClient.State.CONNECTED))
            this.client.connection.sendInit(this.name, result, this.tag, this.payload);
    }
}
