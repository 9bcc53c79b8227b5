/*
 * Keeps the listeners for one client and delivers to them through a Handler taken from
 * AppController.getMainHandler() at construction. Every fire or post method wraps its arguments in
 * an EventDispatchTask or RequestDispatchTask and posts it, so delivery happens on that handler's
 * thread after the call has returned, never inline. Code and response listeners are kept in lists,
 * while only one connection-state listener is held at a time.
 */
package com.dradetor.android.client.core;

import android.os.Handler;

import com.dradetor.android.client.constant.Rejection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Manages event, request and state listeners.
 */
public final class ListenerManager {

    private final Handler handler;
    /**
     * Raw lists holding CodeListener and ResponseListener instances respectively, with package
     * visibility.
     */
    List eventListeners;
    List requestListeners;
    ConnectionStateListener stateListener;

    public ListenerManager() {
        handler = AppController.getMainHandler();
        // Only an initial size; both lists grow as listeners are added.
        final int capacity = 3;
        eventListeners = new ArrayList(capacity);
        requestListeners = new ArrayList(capacity);
    }

    /**
     * Sends no data and an empty string argument.
     */
    public void fireEvent(Event state) {
        postEvent(state, null, "");
    }

    public void fireEventWithData(Event state, Object arg) {
        postEvent(state, arg, "");
    }

    public void postEvent(Event state, Object data, String arg) {
        handler.post(new EventDispatchTask(this, state, data, arg));
    }

    public void postRequestEvent(RequestEvent state, int operation, Rejection error,
                                 JSONObject data) {
        handler.post(new RequestDispatchTask(this, state, operation, data, error));
    }

    /**
     * Registers an {@link com.dradetor.android.client.core.CodeListener}.
     *
     * @param listener the listener to be registered
     */
    public void addEventListener(CodeListener listener) {
        // ArrayList keeps duplicates, so a listener added twice is stored twice, and each removal
        // takes out only the first match.
        eventListeners.add(listener);
    }

    /**
     * Registers an {@link com.dradetor.android.client.core.ResponseListener}.
     *
     * @param listener the listener to be registered
     */
    public void addRequestListener(ResponseListener listener) {
        requestListeners.add(listener);
    }

    /**
     * Registers an {@link com.dradetor.android.client.core.ConnectionStateListener}.
     *
     * @param listener the listener to be registered
     */
    public void setStateListener(ConnectionStateListener listener) {
        // Replaces any earlier state listener without notice.
        stateListener = listener;
    }

    public void removeEventListener(CodeListener listener) {
        eventListeners.remove(listener);
    }

    public void removeRequestListener(ResponseListener listener) {
        requestListeners.remove(listener);
    }

    /**
     * Clears the state listener.
     *
     * @param listener the listener to be cleared
     */
    public void clearStateListener(ConnectionStateListener listener) {
        // The identity check means an old listener cannot clear a newer one that replaced it.
        if (stateListener == listener)
            stateListener = null;
    }

    /**
     * Errors raised while connecting to or talking with the server.
     */
    public enum Error {

        UNKNOWN,
        CONNECTION_CONNECT_TIMEOUT,
        CONNECTION_TIMEOUT,
        CONNECTION_MALFORMED_DATA,
        CONNECTION_UNKNOWN,
        SSLHANDSHAKE_CERT_NOT_YET_VALID,
        SSLHANDSHAKE_CERT_EXPIRED,
        SSLHANDSHAKE_UNKNOWN,
        SERVER_AUTHENTICATION_INVALID,
        SERVER_NO_NONCE,
    }

    /**
     * Events posted through {@link com.dradetor.android.client.core.ListenerManager}.
     */
    public enum Event {

        CONNECTING,
        CONNECTED,
        AUTHENTICATING,
        ACCEPTED,
        READY,
        REJECTED,
        HOST_STATE_CHANGED,
        UPDATED,
        DISCONNECTED,
        ERROR,
        TOO_FREQUENT,
        REQUESTDONE,
        REQUESTFAIL,
    }

    /**
     * Outcome of a request, posted through {@link com.dradetor.android.client.core.ListenerManager}.
     */
    public enum RequestEvent {
        REQUEST_DONE,
        REQUEST_FAIL,
    }
}
