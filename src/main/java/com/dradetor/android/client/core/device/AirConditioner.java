/*
 * Models an air conditioner on top of the status-device base: inherited status values are keyed by
 * the Status enum, and the class adds a model number read from and written to the "Model" JSON
 * key. Query and model-update commands share one request builder that differs only in the CMD
 * value, while parameter changes go through the base sendStatus. The model field changes only
 * through applyJson, so it reflects the last JSON applied rather than the last update sent.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.UuidResultListener;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调
 */
public class AirConditioner extends StatusDevice {
    private static final long serialVersionUID = 9170633648747458887L;

    /**
     * 当前型号
     */
    private int model;

    public AirConditioner(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.AC, jsonDevice);
    }

    /**
     * Shared by sendQuery (CMD 0) and sendUpdate (CMD 1); both send request type 8 on this
     * device's aid with the caller's listener, so only the CMD value tells the two apart.
     */
    private void sendModelCommand(int cmd, int model, UuidResultListener listener) {
        JSONObject jcmd = new JSONObject();
        try {
            jcmd.put("CMD", cmd);
            jcmd.put("Model", model);
        } catch (JSONException e) {
            // never happen
        }
        getClient().sendRequest(8, aid, jcmd, listener);
    }

    /**
     * 发送查询空调参数命令
     *
     * @param model    空调型号
     * @param listener 查询结果监听器
     */
    public void sendQuery(int model, UuidResultListener listener) {
        sendModelCommand(0, model, listener);
    }

    public void sendParams(Map params) {
        // Parameters are handed to the base sendStatus as request type 9; no local field is
        // changed here.
        sendStatus(9, params);
    }

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        // Base fields are applied first; if the base rejects the JSON, the model is left untouched
        // and false goes back to the caller.
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        }
        // An absent "Model" keeps the current value, so partial updates do not reset it.
        model = jsonDevice.optInt("Model", model);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("Model", model);
        } catch (JSONException e) {
            // won't happen
        }
        return json;
    }

    /**
     * 发送品牌、型号更新命令
     *
     * @param newModel 品牌、型号
     */
    public void sendUpdate(int newModel, UuidResultListener listener) {
        sendModelCommand(1, newModel, listener);
    }

    @Override
    public void stripStateFields(JSONObject json) {
        json.remove("Model");
    }

    @Override
    public boolean isOnline() {
        // Power status 0 means on, so the device counts as online only while switched on.
        return getStatus(Status.Power) == 0;
    }

    protected Status[] getStatusValues() {
        return Status.values();
    }

    /**
     * 获取空调型号
     *
     * @return 型号，不在0~999范围内时为-1
     */
    public int getModel() {
        // Example: a stored model of 1200 or -5 returns -1, while 0 and 999 are returned as they
        // are.
        return model < 0 || model > 999 ? -1 : model;
    }

    @Override
    protected Enum[] statusKeys() {
        return getStatusValues();
    }

    /**
     * 空调可配置项
     */
    public enum Status {
        /**
         * 开关，0为开
         */
        Power,
        /**
         * 模式
         */
        Mode,
        /**
         * 设定温度
         */
        Temperature,
        /**
         * 风速
         */
        FanSpeed,
        /**
         * 风向
         */
        Direction,
    }
}
