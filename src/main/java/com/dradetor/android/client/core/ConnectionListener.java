/*
 * Receives connection callbacks and turns them into client state changes. Most callbacks are
 * wrapped in task objects and posted to the main thread, where each task checks this listener's
 * active flag before touching the client. onVersionInfo and onTooFrequent act at once on the
 * calling thread. Disconnects and most errors meet in onDisconnected, whose requesting, preparing
 * and local flags choose between a retry, a switch between LAN and WAN, and giving up.
 */
package com.dradetor.android.client.core;

import android.util.Log;

import com.dradetor.android.client.constant.Rejection;

import java.util.UUID;

import org.json.JSONObject;

class ConnectionListener implements ConnectionCallback {

    final HomerClientImpl client;
    /**
     * Starts true; the posted tasks and the direct callbacks do nothing while it is false.
     */
    boolean active;

    ConnectionListener(HomerClientImpl client) {
        this.client = client;
        this.active = true;
    }

    /**
     * The && short-circuit casts data to an Error only for ERROR events; DISCONNECTED passes null
     * data and yields false.
     */
    private boolean isConnectTimeout(ListenerManager.Event event, Object data) {
        return ( (event == ListenerManager.Event.ERROR)
                && ((ListenerManager.Error) data == ListenerManager.Error.CONNECTION_CONNECT_TIMEOUT));
    }

    // In WAN mode retries once; otherwise switches between LAN and WAN, and gives up
    // when a switch was already made
    final void onDisconnected(ListenerManager.Event event, Object data) {
        AppController.warmUp();

        Log.d("client", "onDisconnected: " + event + " (" + data + ")");

        // Trace from WAN: a first ordinary failure sets preparing and reconnects to WAN. The
        // second switches to LAN and sets requesting. A failure after that lands here, flips local
        // back and reports the event.
        if (this.client.requesting) {
            Log.d("client", "Disconnected: abort");

            clearRetryState();

            this.client.local = (!this.client.local);

            this.client.listeners.fireEventWithData(event, data);

            return;
        }

        // A LAN failure, a second WAN failure or a WAN connect timeout switches mode at once; only
        // a first ordinary WAN failure gets a same-mode retry.
        if ((this.client.local) || (this.client.preparing)
                || (isConnectTimeout(event, data))) {
            Log.d("client", "Disconnected: switch mode");

            this.client.local = (!this.client.local);

            this.client.requesting = true;
        } else {

            Log.d("client", "Disconnected: retry");

            this.client.preparing = true;
        }

        // LAN needs a host; with none, the recursive call sees requesting set, aborts, flips local
        // back and reports the event.
        if ((this.client.local) && (this.client.host == null)) {
            onDisconnected(event, data);
        } else {

            this.client.connect(this.client.local);
        }
    }

    /**
     * Clearing both flags makes the next disconnect start the retry sequence from the beginning.
     */
    final void clearRetryState() {
        AppController.warmUp();

        this.client.preparing = false;
        this.client.requesting = false;
    }

    final void resetSession() {
        AppController.warmUp();

        this.client.disconnect();
    }

    @Override
    public void onReady() {
        AppController.postToMain(new ConnectedTask(this));
    }

    @Override
    public void onRejected(Rejection rejection, String message) {
        // BADMAC gets special handling only in LAN mode; in WAN it is reported as an ordinary
        // rejection.
        if ((rejection == Rejection.BADMAC) && (this.client.local)) {
            AppController.postToMain(new BadMacTask(this));
        } else {
            AppController.postToMain(new RejectedTask(this, rejection, message));
        }
    }

    @Override
    public void onResult(Connection.ResultType resultType, UUID uuid, int op, Rejection reason, JSONObject extra) {
        AppController.postToMain(new ResultTask(this, resultType, uuid, op, reason, extra));
    }

    @Override
    public void onError(ListenerManager.Error error) {
        AppController.postToMain(new ErrorTask(this, error));
    }

    @Override
    public void onVersionInfo(VersionInfo versionInfo) {
        if (this.active)
            this.client.versionInfo = versionInfo;
    }

    @Override
    public void onLoggedIn(UUID uuid, String name, byte[] token,
            boolean lan, String lanIp) {
        AppController.postToMain(new LoggedInTask(this, uuid, name, token, lan, lanIp));
    }

    @Override
    public void onSync(JSONObject message) {
        AppController.postToMain(new JsonTask(this, message));
    }

    @Override
    public void onRequestResult(JSONObject message, Rejection error) {
        AppController.postToMain(new RequestResultTask(this, error, message));
    }

    @Override
    public void onHostStateChanged() {
        AppController.postToMain(new HostStateTask(this));
    }

    @Override
    public void onTooFrequent() {
        if (this.active)
            this.client.listeners.fireEvent(ListenerManager.Event.TOO_FREQUENT);
    }

    @Override
    public void onDisconnected() {
        AppController.postToMain(new DisconnectTask(this));
    }
}
