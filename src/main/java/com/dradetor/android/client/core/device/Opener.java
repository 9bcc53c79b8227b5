/*
 * A switchable valve, door or curtain that adds a stop command to the inherited switching
 * behaviour, with its device type chosen by the caller.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 阀、门、窗帘（仅有打开/停止/关闭命令）
 */
public class Opener extends Switchable {
    private static final long serialVersionUID = 3691952380798414568L;

    public Opener(UUID uuid, DeviceType deviceType, JSONObject jsonDevice) {
        super(uuid, deviceType, jsonDevice);
    }

    /**
     * 停止阀、门、窗帘
     */
    public void stop() {
        // Request type 4 with no payload or listener, the same request Curtain.stop sends.
        getClient().sendRequest(4, aid, null, null);
    }
}
