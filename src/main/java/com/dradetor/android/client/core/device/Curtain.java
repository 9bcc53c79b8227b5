/*
 * A curtain that takes its level behaviour from the level-device base and adds a stop command to
 * halt movement.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 窗帘
 */
public class Curtain extends LevelDevice {
    private static final long serialVersionUID = -4263387135036922201L;

    public Curtain(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.CURTAIN, jsonDevice);
    }

    /**
     * 停止窗帘移动
     */
    public void stop() {
        // Request type 4 carries no payload and no listener, so success is not reported back.
        getClient().sendRequest(4, aid, null, null);
    }
}
