/*
 * Models floor heating on the status-device base: settings are keyed by its Status enum and sent
 * through sendStatus, while the measured current temperature is read from and written to
 * "CurrentTemperature". Unlike the settings, the current temperature can only be changed by JSON
 * coming in.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地暖
 */
public class RadiantFloorHeating extends StatusDevice {
    private static final long serialVersionUID = 1462079451292594093L;

    /**
     * 地暖当前温度
     */
    private int currentTemp;

    public RadiantFloorHeating(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.RFH, jsonDevice);
    }

    public void sendParams(Map params) {
        // Parameters go through the base sendStatus as request type 10; no local field changes
        // here.
        sendStatus(10, params);
    }

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        }
        // An absent key keeps the last reading; base fields are applied first, and a rejected JSON
        // leaves the reading unchanged.
        currentTemp = jsonDevice.optInt("CurrentTemperature", currentTemp);
        return true;
    }

    @Override
    public JSONObject toJson() {
        // The temperature is added on top of the base JSON, so base fields are kept in the output.
        JSONObject json = super.toJson();
        try {
            json.put("CurrentTemperature", currentTemp);
        } catch (JSONException e) {
            // won't happen
        }
        return json;
    }

    @Override
    public boolean isOnline() {
        // Power status 0 means on, so online means switched on.
        return getStatus(Status.Power) == 0;
    }

    protected Status[] getStatusValues() {
        return Status.values();
    }

    @Override
    protected Enum[] statusKeys() {
        // Supplies this device's Status constants to the base as its status keys.
        return getStatusValues();
    }

    /**
     * 获得当前温度
     */
    public int getCurrentTemp() {
        return currentTemp;
    }

    public enum Status {
        /**
         * 开关，0为开
         */
        Power,
        /**
         * 加热模式
         */
        Mode,
        /**
         * 锁定/解锁
         */
        Lock,
        /**
         * 地暖温度
         */
        Temperature,
        /**
         * 地暖档位
         */
        FanSpeed,
    }
}
