package com.dradetor.android.client.core;

/**
 * Events posted through {@link com.dradetor.android.client.core.ListenerManager}.
 */
public enum ListenerManager$Event {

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
