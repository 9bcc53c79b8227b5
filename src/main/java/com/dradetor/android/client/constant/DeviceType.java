/*
 * Enumerates device kinds by numeric code, each optionally tied to an Activity class, an editor
 * Activity class and status icons. fromCode turns a code into a constant. acceptsSubModel and
 * acceptsStatus decide which sub-models and status values a kind takes. getIconResId picks an icon
 * by using the status as an index.
 */
package com.dradetor.android.client.constant;

import com.dradetor.android.client.ui.device.AirConditionerActivity;
import com.dradetor.android.client.ui.device.CurtainActivity;
import com.dradetor.android.client.ui.device.DimmerActivity;
import com.dradetor.android.client.ui.device.HomeSensorActivity;
import com.dradetor.android.client.ui.device.IRDeviceActivity;
import com.dradetor.android.client.ui.device.MusicSelectActivity;
import com.dradetor.android.client.ui.device.MusicSystemActivity;
import com.dradetor.android.client.ui.device.OpenerActivity;
import com.dradetor.android.client.ui.device.RadiantFloorHeatingActivity;
import com.dradetor.android.client.ui.device.ScenePanelActivity;
import com.dradetor.android.qhome.R;

public enum DeviceType {

    /**
     * SCENE and GROUP use codes 0xfe (254) and 0xff (255), outside the 0 to 31 run used by the
     * other constants; none of these three has icons or an Activity.
     */
    SCENE(0xfe),
    GROUP(0xff),
    HOST(0),

    LIGHT(1, R.drawable.device_light_off, R.drawable.device_light_on),
    OUTLET(2, R.drawable.device_outlet_off, R.drawable.device_outlet_on),
    AC(3, AirConditionerActivity.class, R.drawable.device_aircond_off, R.drawable.device_aircond_on),
    TV(4, R.drawable.device_tv_off),
    CURTAIN(5, CurtainActivity.class, R.drawable.device_curtain_off, R.drawable.device_curtain_on),
    /**
     * Only constant with a separate editor Activity; constants passing one class use it for both
     * activity and editorActivity.
     */
    MUSIC_SYS(6, MusicSystemActivity.class, MusicSelectActivity.class, R.drawable.device_music_off, R.drawable.device_music_on),
    DIMMER(7, DimmerActivity.class, R.drawable.device_dimmer_off, R.drawable.device_dimmer_on),
    CAM(8, R.drawable.device_camera_off, R.drawable.device_camera_on),

    SENSOR_BODY(9, R.drawable.device_sensor_body_off, R.drawable.device_sensor_body_on),
    SENSOR_TEMP_HUMID(10),
    SENSOR_TEMP(11),
    SENSOR_SMOKE(12, R.drawable.device_sensor_smoke_off, R.drawable.device_sensor_smoke_on),
    SENSOR_GAS(13, R.drawable.device_sensor_gas_off, R.drawable.device_sensor_gas_on),
    SENSOR_LUMIN(14),
    SENSOR_WIND_RAIN(15, R.drawable.device_sensor_wind_rain_off, R.drawable.device_sensor_wind_rain_on),
    SENSOR_AIR(16),
    SENSOR_IR(17, R.drawable.device_sensor_ir_off, R.drawable.device_sensor_ir_on),
    SENSOR_ALARM(18),
    SENSOR_SECURITY(19),
    SENSOR_HOME(20, HomeSensorActivity.class, R.drawable.device_sensor_home),

    /**
     * Four icons: indices 0 and 1 are the floor-heating pair and 2 and 3 the cac pair, so status 3
     * selects device_cac_on.
     */
    RFH(21, RadiantFloorHeatingActivity.class, R.drawable.device_rfh_off, R.drawable.device_rfh_on, R.drawable.device_cac_off, R.drawable.device_cac_on),
    LEARNING_IR(22, IRDeviceActivity.class, R.drawable.device_learning_ir_off, R.drawable.device_learning_ir_on),
    ROLLER(23, OpenerActivity.class, R.drawable.device_roller_off, R.drawable.device_roller_on),
    SCENE_PANEL(24, ScenePanelActivity.class, R.drawable.device_scene_panel_off, R.drawable.device_scene_panel_on),
    ZB_RELAY(25),
    LIGHT_PANEL(26, R.drawable.device_light_off, R.drawable.device_light_on),
    WINDOW_OPENER(27, OpenerActivity.class, R.drawable.device_window_opener_off, R.drawable.device_window_opener_on),

    SENSOR_EMERGENCY(28, R.drawable.device_sensor_emergency_off, R.drawable.device_sensor_emergency_on),
    SENSOR_GESTURE(29, R.drawable.device_sensor_gesture_off, R.drawable.device_sensor_gesture_on),
    SENSOR_MAGNETIC(30, R.drawable.device_sensor_magnetic_off, R.drawable.device_sensor_magnetic_on),

    /**
     * Fallback that fromCode returns for unknown codes, as well as for code 31 itself.
     */
    OTHER(31);

    public final int code;
    public final Class activity;
    public final Class editorActivity;
    /**
     * Icons indexed by status value; the array may be empty, a case getIconResId handles.
     */
    private final int[] iconsResid;

    DeviceType(int code, Class activity, Class editorActivity, int... iconsResid) {
        this.code = code;
        this.activity = activity;
        this.editorActivity = editorActivity;
        this.iconsResid = iconsResid;
    }

    /**
     * Uses the same class for both activity and editorActivity.
     */
    DeviceType(int code, Class activity, int... iconsResid) {
        this(code, activity, activity, iconsResid);
    }

    /**
     * For types without an Activity: both activity and editorActivity are null.
     */
    DeviceType(int code, int... iconsResid) {
        this(code, null, iconsResid);
    }

    /**
     * Linear scan over values(); the codes are distinct, so at most one constant matches. For
     * example, 3 gives AC and 99 gives OTHER.
     */
    public static DeviceType fromCode(int code) {
        for (DeviceType type : DeviceType.values()) {
            if (type.code == code)
                return type;
        }
        return OTHER;
    }

    /**
     * The listed kinds take any sub-model, CAM takes only sub-model 2, and all other kinds take
     * none.
     */
    public boolean acceptsSubModel(int subModel) {
        switch (this) {
            case SENSOR_BODY:
            case LIGHT:
            case OUTLET:
            case LIGHT_PANEL:
            case AC:
            case RFH:
            case LEARNING_IR:
            case ROLLER:
            case WINDOW_OPENER:
            case CURTAIN:
            case MUSIC_SYS:
            case DIMMER:
            case SCENE_PANEL:
            case SENSOR_EMERGENCY:
            case SENSOR_HOME:
            case SENSOR_SMOKE:
            case SENSOR_GAS:
            case SENSOR_WIND_RAIN:
            case SENSOR_IR:
            case SENSOR_MAGNETIC:
            case SENSOR_GESTURE:
                return true;
            case CAM:
                return subModel == 0x02;
            default:
                return false;
        }
    }

    /**
     * Only scene panels, body sensors and four other sensor kinds take a status. Scene panels need
     * 0x81 to 0xff (129 to 255), body sensors exactly 1, and the four sensors any value.
     */
    public boolean acceptsStatus(int status) {
        switch (this) {
            case SCENE_PANEL:
                return status >= 0x81 && status <= 0xff;
            case SENSOR_BODY:
                return status == 0x01;
            case SENSOR_HOME:
            case SENSOR_WIND_RAIN:
            case SENSOR_MAGNETIC:
            case SENSOR_GESTURE:
                return true;
            default:
                return false;
        }
    }

    public int getIconResId(int status) {
        // Clamps status into 0 to length - 1. For LIGHT's two icons, status 5 becomes 1 (on) and
        // -3 becomes 0 (off); a one-icon type such as TV shows that icon for every status.
        status = Math.min(Math.max(status, 0), iconsResid.length - 1);
        // With no icons the upper bound is -1, so the clamp yields -1 and the transparent colour
        // resource is returned instead of indexing an empty array.
        return status < 0 ? android.R.color.transparent : iconsResid[status];
    }
}
