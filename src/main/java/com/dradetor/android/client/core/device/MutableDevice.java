/*
 * Base for devices whose state is kept as JSON: subclasses supply toJson and may override the
 * strip and clear hooks, which do nothing here. toSaveJson and toResetJson combine those hooks
 * with toJson, and copies come from Java cloning.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.JsonStorable;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 可变的设备
 */
public abstract class MutableDevice extends Device implements JsonStorable {
    private static final long serialVersionUID = -3454027739030025892L;

    protected MutableDevice(UUID uuid, DeviceType type, JSONObject jsonDevice) {
        super(uuid, type, jsonDevice);
    }

    public JSONObject toSaveJson() {
        JSONObject json = toJson();
        // Save fields are removed from a fresh toJson result, so the device itself is unchanged.
        stripSaveFields(json);
        return json;
    }

    public JSONObject toResetJson() {
        // clearState changes this device before serialising, so the reset stays in effect after
        // the call.
        clearState();
        return toJson();
    }

    public MutableDevice copyDevice() {
        try {
            return (MutableDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            // Returns null when cloning is not supported, and clone passes that null on to its
            // caller.
            return null;
        }
    }

    public void stripStateFields(JSONObject json) {
    }

    public void clearState() {
    }

    @Override
    public Object clone() {
        return copyDevice();
    }

    public void stripSaveFields(JSONObject json) {
    }

    @Override
    public boolean isAutonomous() {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public MutableDevice asMutable() {
        return this;
    }
}
