package com.dradetor.android.client.core;

/**
 * Outcome of a request, posted through {@link com.dradetor.android.client.core.ListenerManager}.
 */
public enum ListenerManager$RequestEvent {
    REQUEST_DONE,
    REQUEST_FAIL,
}
