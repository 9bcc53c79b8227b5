package com.dradetor.android.client.core;

/**
 * Errors raised while connecting to or talking with the server.
 */
public enum ListenerManager$Error {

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
