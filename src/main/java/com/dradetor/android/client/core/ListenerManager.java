package com.dradetor.android.client.core;

import android.os.Handler;

import com.dradetor.android.client.constant.Rejection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Manages event, request and host listeners.
 */
public final class ListenerManager {

    private final Handler handler;
    List eventListeners;
    List requestListeners;
    ConnectionListener2 hostListener;

    public ListenerManager() {
        handler = AppController.getMainHandler();
        final int capacity = 3;
        eventListeners = new ArrayList(capacity);
        requestListeners = new ArrayList(capacity);
    }

    public void notifyEvent(ListenerManager$Event state) {
        postEvent(state, null, "");
    }

    public void notifyEventWithData(ListenerManager$Event state, Object arg) {
        postEvent(state, arg, "");
    }

    public void postEvent(ListenerManager$Event state, Object data, String arg) {
        handler.post(new EventDispatchTask(this, state, data, arg));
    }

    public void postRequestEvent(ListenerManager$RequestEvent state, int operation, Rejection error,
                                 JSONObject data) {
        handler.post(new RequestDispatchTask(this, state, operation, data, error));
    }

    /**
     * Registers an {@link com.dradetor.android.client.core.CodeListener}.
     *
     * @param listener the listener to be registered
     */
    public void addEventListener(CodeListener listener) {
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
     * Registers an {@link com.dradetor.android.client.core.ConnectionListener2}.
     *
     * @param listener the listener to be registered
     */
    public void setHostListener(ConnectionListener2 listener) {
        hostListener = listener;
    }

    public void removeEventListener(CodeListener listener) {
        eventListeners.remove(listener);
    }

    public void removeRequestListener(ResponseListener listener) {
        requestListeners.remove(listener);
    }

    /**
     * Clears host listener.
     *
     * @param listener the listener to be cleared
     */
    public void clearHostListener(ConnectionListener2 listener) {
        if (hostListener == listener)
            hostListener = null;
    }
}
