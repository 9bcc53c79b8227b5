package com.dradetor.android.client.core;

/**
 * Message types handled by a connection.
 */
enum Connection$Event {
    OK,
    REJECT,
    DONE,
    FAIL,
    SCENEOK,
    SCENEFAIL,
    ALARMOK,
    ALARMFAIL,
    TRIGGEROK,
    TRIGGERFAIL,
    CHALLENGE,
    NOTIFY,
    UPDATE,
    MODIFYFAIL,
    PUSHINFODONE,
    REQUESTDONE,
    REQUESTFAIL,
}
