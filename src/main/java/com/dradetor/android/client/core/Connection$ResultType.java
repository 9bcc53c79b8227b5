package com.dradetor.android.client.core;

/**
 * Kind of result reported by a connection.
 */
public enum Connection$ResultType {

    DEVICE, SCENE, SCENE_TABLE, ALARM_TABLE, TRIGGER_TABLE, HOSTNAME
}
