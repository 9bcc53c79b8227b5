/*
 * Models one device as a record built from JSON: name, MAC, network flag, battery bits, submodel
 * and two timestamps, plus a factory that picks the concrete class from the "Type" code. update
 * applies the base fields, then the "Status" object through applyJson with override set, then
 * "ExtraInfo" through updateExtra. applyJson can also be called with override false, and then it
 * accepts status only if a comparison of stored and incoming timestamps allows it. The as-, is-
 * and has- query methods return null or false in this class.
 */
package com.dradetor.android.client.core.data;

import android.content.Context;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.device.AirConditioner;
import com.dradetor.android.client.core.device.Camera;
import com.dradetor.android.client.core.device.Curtain;
import com.dradetor.android.client.core.device.Dimmer;
import com.dradetor.android.client.core.device.HomeSensor;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.MusicSystem;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.core.device.Opener;
import com.dradetor.android.client.core.device.RadiantFloorHeating;
import com.dradetor.android.client.core.device.ScenePanel;
import com.dradetor.android.client.core.device.StateSensor;
import com.dradetor.android.client.core.device.Switchable;
import com.dradetor.android.client.util.ComparisonResult;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Device extends ItemTable.NamedItem {
    private static final long serialVersionUID = -4960931101164741314L;
    /**
     * A shared placeholder of type OTHER built from an empty JSON object, so every field keeps its
     * default.
     */
    public static final Device UNKNOWN = new Device(new UUID(0, 0), DeviceType.OTHER, new JSONObject());
    public final UUID aid;
    public final DeviceType type;
    private int submodel;
    private String mac;
    private boolean network;
    private int battery;
    private double timestamp;
    private double serverTimestamp;
    /**
     * Transient: set by markPending, cleared whenever applyJson accepts a status, and false again
     * after deserialization.
     */
    private transient boolean pending;

    protected Device(UUID aid, DeviceType type, JSONObject fields) {
        this.aid = aid;
        this.type = type;
        update(fields);
    }

    /**
     * A missing "Type" falls back to the given type's own code. An unknown code, where fromCode
     * returns null, maps to OTHER, so the switch in create never receives null.
     */
    private static DeviceType parseType(JSONObject fields, DeviceType fallback) {
        DeviceType parsed = DeviceType.fromCode(fields.optInt("Type", fallback.code));
        return parsed == null ? DeviceType.OTHER : parsed;
    }

    /**
     * Several sensor types share StateSensor. Light, outlet and light panel share Switchable, and
     * roller and window opener share Opener. Any type not listed becomes a plain Device.
     */
    public static Device create(UUID aid, JSONObject fields) {
        DeviceType type = parseType(fields, DeviceType.OTHER);
        Device device;
        switch (type) {
            case SENSOR_BODY:
            case SENSOR_SMOKE:
            case SENSOR_GAS:
            case SENSOR_WIND_RAIN:
            case SENSOR_IR:
            case SENSOR_EMERGENCY:
            case SENSOR_GESTURE:
            case SENSOR_MAGNETIC:
                device = new StateSensor(aid, type, fields);
                break;
            case LIGHT:
            case OUTLET:
            case LIGHT_PANEL:
                device = new Switchable(aid, type, fields);
                break;
            case SENSOR_HOME:
                device = new HomeSensor(aid, fields);
                break;
            case CAM:
                device = new Camera(aid, fields);
                break;
            case MUSIC_SYS:
                device = new MusicSystem(aid, fields);
                break;
            case CURTAIN:
                device = new Curtain(aid, fields);
                break;
            case ROLLER:
            case WINDOW_OPENER:
                device = new Opener(aid, type, fields);
                break;
            case RFH:
                device = new RadiantFloorHeating(aid, fields);
                break;
            case AC:
                device = new AirConditioner(aid, fields);
                break;
            case DIMMER:
                device = new Dimmer(aid, fields);
                break;
            case SCENE_PANEL:
                device = new ScenePanel(aid, fields);
                break;
            case LEARNING_IR:
                device = new LearningIR(aid, fields);
                break;
            default:
                device = new Device(aid, type, fields);
        }
        return device;
    }

    public String getLabel(Context ctx) {
        return getLabel(ctx, null);
    }

    /**
     * With no room given, the room is looked up through the home. A device named "Lamp" in a room
     * displayed as "Hall" gives "Hall: Lamp"; a device in no room gives "Lamp".
     */
    public String getLabel(Context ctx, Room room) {
        if (room == null) {
            room = getHome().findRoomByDevice(this);
        }
        String result = room != null ? room.getDisplayName(ctx) + ": " : "";
        result += getName();
        return result;
    }

    @Override
    public synchronized void update(JSONObject fields) {
        super.update(fields);
        this.mac = fields.optString("MAC", this.mac);
        // Status from a full update is applied with override true, so it replaces local state
        // whatever its timestamps. A missing "Status" gives null, which applyJson ignores.
        applyJson(fields.optJSONObject("Status"), true);
        // Checked with has() so that a payload without "ExtraInfo" leaves the submodel as it is.
        if (fields.has("ExtraInfo")) {
            updateExtra(fields.optJSONObject("ExtraInfo"));
        }
    }

    public boolean isSensor() {
        return false;
    }

    public synchronized boolean applyJson(JSONObject fields, boolean override) {
        boolean applied = false;
        if (fields != null) {
            // Missing keys default to the stored values, so an absent timestamp compares the same
            // as the stored one.
            double newTimestamp = fields.optDouble("Timestamp", this.timestamp);
            double newServerTimestamp = fields.optDouble("ServerTimestamp", this.serverTimestamp);
            // With override false, status is accepted only when comparing the stored timestamps to
            // the incoming ones has a signum of at most zero. The local timestamp is compared
            // first and the server timestamp second.
            if (override || ComparisonResult.equal().compare(this.timestamp, newTimestamp).
                    compare(this.serverTimestamp, newServerTimestamp).signum() <= 0) {
                try {
                    // The flag is true only when "Network" is 0. A missing or non-integer value
                    // throws, and the previous flag stays.
                    this.network = fields.getInt("Network") == 0;
                } catch (JSONException ignored) {
                    // Stays last
                }
                // Non-positive timestamps are not stored, so a zero in the payload never replaces
                // a known time.
                if (newTimestamp > 0.0) {
                    this.timestamp = newTimestamp;
                }
                if (newServerTimestamp > 0.0) {
                    this.serverTimestamp = newServerTimestamp;
                }
                this.pending = false;
                this.battery = fields.optInt("Battery", this.battery);
                applied = true;
            }
        }
        return applied;
    }

    protected synchronized void updateExtra(JSONObject fields) {
        // A missing "SubModel" resets the submodel to 0 instead of keeping the old value.
        this.submodel = fields.optInt("SubModel", 0);
    }

    public StateSensor asStateSensor() {
        return null;
    }

    public boolean isAutonomous() {
        return false;
    }

    public MutableDevice asMutable() {
        return null;
    }

    public boolean hasSensor() {
        return false;
    }

    public boolean isNetwork() {
        return this.network;
    }

    public double getTimestamp() {
        return this.timestamp;
    }

    public double getServerTimestamp() {
        return this.serverTimestamp;
    }

    public boolean isPending() {
        return this.pending;
    }

    protected synchronized void markPending() {
        this.pending = true;
    }

    /**
     * Returns the same flag as isNetwork.
     */
    public boolean isOnline() {
        return network;
    }

    public boolean supportsSubmodel() {
        return type.acceptsSubModel(getSubmodel());
    }

    public boolean isCharging() {
        // Battery is a bit field. Bit 8 marks charging, but only if the type accepts the
        // submodel's status. Bit 4 marks low battery, and the low two bits give a level from 0 to
        // 3. For example, 14 (8+4+2) reads as charging, low, level 2.
        return type.acceptsStatus(getSubmodel()) && (battery & 8) != 0;
    }

    public boolean isLowBattery() {
        return (battery & 4) != 0;
    }

    public int getBatteryLevel() {
        return battery & 3;
    }

    public int getSubmodel() {
        return submodel;
    }
}
