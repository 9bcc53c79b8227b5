/*
 * Turns a request reply into a request event: a null rejection gives REQUEST_DONE, and any
 * rejection gives REQUEST_FAIL.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import org.json.JSONException;
import org.json.JSONObject;

class RequestResultTask implements Runnable {

    final ConnectionListener owner;
    final Rejection rejection;
    final JSONObject payload;

    RequestResultTask(ConnectionListener owner, Rejection error,
            JSONObject payload) {
        this.owner = owner;
        this.rejection = error;
        this.payload = payload;
    }

    @Override
    public void run() {
        ListenerManager.RequestEvent requestEvent = this.rejection == null ? ListenerManager.RequestEvent.REQUEST_DONE : ListenerManager.RequestEvent.REQUEST_FAIL;
        try {
            // The request id is the payload's TYPE, so {"TYPE":7} with no rejection posts
            // REQUEST_DONE for 7. A missing or non-integer TYPE throws JSONException, which is
            // printed, and nothing is posted.
            int type = this.payload.getInt("TYPE");
            this.owner.client.listeners.postRequestEvent(requestEvent, type, this.rejection, this.payload);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
