/*
 * Handles a connection error on the main thread while the listener is active. The session is reset
 * first. Certificate expiry and not-yet-valid errors are then reported straight to listeners with
 * no retry, while every other error goes through onDisconnected, where a connect timeout forces a
 * switch between LAN and WAN.
 */
package com.dradetor.android.client.core;

class ErrorTask implements Runnable {

    final ListenerManager.Error error;
    final ConnectionListener owner;

    ErrorTask(ConnectionListener owner, ListenerManager.Error error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            this.owner.resetSession();

            switch (this.error) {
                case SSLHANDSHAKE_CERT_EXPIRED:
                case SSLHANDSHAKE_CERT_NOT_YET_VALID:
                    this.owner.client.listeners.fireEventWithData(ListenerManager.Event.ERROR, this.error);
                break;
                default:
                    this.owner.onDisconnected(ListenerManager.Event.ERROR, this.error);
                break;
            }
        }
    }
}
