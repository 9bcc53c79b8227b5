/*
 * Enumerates condition kinds, each with an icon resource, a name resource, a sub-model number and
 * the device types it applies to. supports tests whether a given device type and sub-model fit one
 * kind. Several kinds reuse the same icon and name and are told apart only by sub-model.
 */
package com.dradetor.android.client.constant;

import com.dradetor.android.qhome.R;

public enum ConditionType {

    EMERGENCY(R.drawable.device_sensor_emergency_on, R.string.condition_emergency
            , DeviceType.SENSOR_EMERGENCY),

    HOME(R.drawable.device_sensor_home, R.string.condition_home
            , DeviceType.SENSOR_HOME),

    BODY_NORMAL(R.drawable.device_sensor_body_on, R.string.condition_body
            , DeviceType.SENSOR_BODY),
    /**
     * Shares its icon and name with BODY_NORMAL; only sub-model 1 tells the two apart in supports.
     */
    BODY_BATTERY(R.drawable.device_sensor_body_on, R.string.condition_body, 1
            , DeviceType.SENSOR_BODY),

    SMOKE(R.drawable.device_sensor_smoke_on, R.string.condition_smoke
            , DeviceType.SENSOR_SMOKE),

    GAS(R.drawable.device_sensor_gas_on, R.string.condition_gas
            , DeviceType.SENSOR_GAS),

    WIND_RAIN(R.drawable.device_sensor_wind_rain_on, R.string.condition_wind_rain
            , DeviceType.SENSOR_WIND_RAIN),

    IR(R.drawable.device_sensor_ir_on, R.string.condition_ir
            , DeviceType.SENSOR_IR),

    GESTURE(R.drawable.device_sensor_gesture_on, R.string.condition_gesture
            , DeviceType.SENSOR_GESTURE),

    MAGNETIC(R.drawable.device_sensor_magnetic_on, R.string.condition_magnetic
            , DeviceType.SENSOR_MAGNETIC),

    LIGHT_NORMAL(R.drawable.device_light_on, R.string.condition_light
            , DeviceType.LIGHT),
    /**
     * The four panel constants differ only in sub-model, 1 to 4, so each matches just one
     * sub-model of a LIGHT_PANEL device.
     */
    LIGHT_PANEL_1(R.drawable.device_light_on, R.string.condition_light_panel, 1
            , DeviceType.LIGHT_PANEL),
    LIGHT_PANEL_2(R.drawable.device_light_on, R.string.condition_light_panel, 2
            , DeviceType.LIGHT_PANEL),
    LIGHT_PANEL_3(R.drawable.device_light_on, R.string.condition_light_panel, 3
            , DeviceType.LIGHT_PANEL),
    LIGHT_PANEL_4(R.drawable.device_light_on, R.string.condition_light_panel, 4
            , DeviceType.LIGHT_PANEL),

    OUTLET_NORMAL(R.drawable.device_outlet_on, R.string.condition_outlet
            , DeviceType.OUTLET),

    ROLLER_PANEL(R.drawable.device_roller_on, R.string.condition_roller, 1
            , DeviceType.ROLLER),

    WINDOW_OPENER_PANEL(R.drawable.device_window_opener_on, R.string.condition_window_opener, 1
            , DeviceType.WINDOW_OPENER),;

    public final int iconResId;
    public final int nameResId;
    public final int subModel;
    public final DeviceType[] deviceTypes;

    ConditionType(int iconResId, int nameResId, int subModel, DeviceType... deviceTypes) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
        this.subModel = subModel;
        this.deviceTypes = deviceTypes;
    }

    /**
     * Shorter form used by most constants; sub-model defaults to 0.
     */
    ConditionType(int iconResId, int nameResId, DeviceType... deviceTypes) {
        this(iconResId, nameResId, 0, deviceTypes);
    }

    /**
     * True only when the sub-model is equal and the type appears in deviceTypes. For example,
     * LIGHT_PANEL_2.supports(LIGHT_PANEL, 2) is true but with sub-model 1 it is false.
     * LIGHT_NORMAL is likewise false for any LIGHT device whose sub-model is not 0.
     */
    public boolean supports(DeviceType deviceType, int subModel) {
        if (this.subModel == subModel) {
            for (DeviceType cdt : deviceTypes) {
                if (cdt.equals(deviceType))
                    return true;
            }
        }
        return false;
    }
}
