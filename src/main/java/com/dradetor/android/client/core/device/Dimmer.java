/*
 * A dimmer that takes all of its behaviour, level setting, serialisation and online check, from
 * the level-device base under the DIMMER type.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 调光装置
 */
public class Dimmer extends LevelDevice {
    private static final long serialVersionUID = -5727580667673828497L;

    public Dimmer(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.DIMMER, jsonDevice);
    }
}
