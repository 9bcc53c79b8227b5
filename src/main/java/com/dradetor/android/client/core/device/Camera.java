/*
 * Represents a camera that can be turned with a move command and that caches its configured
 * stream, external address and LAN login details. Stream and external IP and port come from
 * applyJson, while the LAN user name, password and port come from updateExtra, so each group
 * refreshes only when its own JSON path is applied. Every field keeps its previous value when its
 * key is absent.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.data.Device;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头
 */
public class Camera extends Device {
    private static final long serialVersionUID = -3901903207769438415L;

    /**
     * 已配置的流号
     */
    private int stream;

    /**
     * 已配置的外网IP地址
     */
    private String extip;

    /**
     * 已配置的外网port
     */
    private int extport;

    /**
     * 已配置的摄像机局域网用户名
     */
    private String username;

    /**
     * 已配置的摄像机局域网密码
     */
    private String password;

    /**
     * 已配置的摄像机局域网端口
     */
    private int lanport;

    public Camera(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.CAM, jsonDevice);
    }

    /**
     * 发送摄像头转动命令
     *
     * @param dir    转动方向
     * @param length 转动长度
     */
    public void sendMove(int dir, int length) {
        JSONObject jcmd = new JSONObject();
        try {
            jcmd.put("Dir", dir);
            jcmd.put("Length", length);
        } catch (JSONException e) {
            // never happen
        }
        // Sent as request type 6 with no listener, and the boolean from sendRequest is dropped, so
        // the caller gets no reply or success flag for the move.
        getClient().sendRequest(6, aid, jcmd, null);
    }

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        // When the base rejects the JSON, none of the camera fields are touched.
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        }
        stream = jsonDevice.optInt("Stream", stream);
        // optString falls back to the current value, so a missing "ExtIP" keeps the previous
        // address, or null before any address has arrived.
        extip = jsonDevice.optString("ExtIP", extip);
        extport = jsonDevice.optInt("ExtPort", extport);
        return true;
    }

    @Override
    protected synchronized void updateExtra(JSONObject jsonDevice) {
        // The base update runs first; the LAN settings are read only on this path, never in
        // applyJson.
        super.updateExtra(jsonDevice);
        username = jsonDevice.optString("AdminName", username);
        password = jsonDevice.optString("AdminPass", password);
        lanport = jsonDevice.optInt("LanPort", lanport);
    }

    @Override
    public boolean isOnline() {
        // Reports online unconditionally; no field is checked.
        return true;
    }

    /**
     * 获取已配置的外网IP地址
     *
     * @return 已配置的外网IP地址
     */
    public String getExtIp() {
        return extip;
    }

    /**
     * 获取已配置的外网端口
     *
     * @return 已配置的外网端口
     */
    public int getExtPort() {
        return extport;
    }

    /**
     * 获取已配置的局域网端口
     *
     * @return 已配置的局域网端口
     */
    public int getLanPort() {
        return lanport;
    }

    /**
     * 获取已配置的局域网用户名
     *
     * @return 已配置的局域网用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 获取已配置的局域网密码
     *
     * @return 已配置的局域网密码
     */
    public String getPassword() {
        return password;
    }
}
