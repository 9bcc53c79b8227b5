/*
 * Adds a level to a mutable device: applyJson reads it from "Level", toJson writes it, and
 * sendLevel clamps a requested level to 0..100, sends it and mirrors it locally only when the
 * request is accepted. The level also decides whether the device counts as online.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有level属性的设备
 */
public abstract class LevelDevice extends MutableDevice {
    private static final long serialVersionUID = 8249953979206746451L;

    /**
     * 包含level属性的设备
     *
     * @param uuid       不可变的唯一标识符
     * @param type       具体设备的类别
     * @param jsonDevice 设备对应的json格式
     */
    protected LevelDevice(UUID uuid, DeviceType type, JSONObject jsonDevice) {
        super(uuid, type, jsonDevice);
    }

    /**
     * 设置为level
     *
     * @param level 新的level
     */
    public synchronized void setLevel(int level) {
        // After the value changes, markPending records the local change.
        this.level = level;
        markPending();
    }

    /**
     * 当前level
     */
    private int level;

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        // If the base rejects the JSON, the level is left as it was; an absent "Level" also keeps
        // it.
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        }
        level = jsonDevice.optInt("Level", level);
        return true;
    }

    /**
     * 获取当前level属性的包含level属性的设备的json格式
     *
     * @return 获取当前level属性的包含level属性的设备的json格式
     */
    @Override
    public JSONObject toJson() {
        // Starts from an empty object, so the output carries only Level and no base fields.
        JSONObject json = new JSONObject();
        try {
            json.put("Level", level);
        } catch (JSONException e) {
            // won't happen
        }
        return json;
    }

    /**
     * 发送使用级别
     * level小于0或大于100时取0或100，否则为当前的level
     *
     * @param level 使用级别值
     */
    public void sendLevel(int level) {
        // Example: -20 sends 0, 150 sends 100, and 42 is sent unchanged.
        if (level < 0) {
            level = 0;
        } else if (level > 100) {
            level = 100;
        }
        JSONObject jcmd = new JSONObject();
        try {
            jcmd.put("Level", level);
        } catch (JSONException e) {
            // never happen
        }
        // The local level and the update notification happen only when sendRequest returns true,
        // so a failed send leaves the level unchanged.
        if (getClient().sendRequest(3, aid, jcmd, null)) {
            setLevel(level);
            getClient().notifyUpdated();
        }
    }

    @Override
    public boolean isOnline() {
        // Any level above 0 counts as online; 0 counts as off.
        return level > 0;
    }

    /**
     * 获取当前level
     *
     * @return 当前level
     */
    public int getLevel() {
        return level;
    }
}
