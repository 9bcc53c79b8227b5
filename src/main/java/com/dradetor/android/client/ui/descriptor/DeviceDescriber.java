/*
 * Chooses the shared describer singleton for a device's type and supplies defaults that subclasses
 * override. forDevice maps the type to an instance. getStatusCode uses that describer's on value
 * to choose an icon resource from the type. getSummary and getActionDescriber return null here, so
 * callers get a usable object only from subclasses that override them.
 */
package com.dradetor.android.client.ui.descriptor;

import com.dradetor.android.client.core.data.Device;

public abstract class DeviceDescriber {
    /**
     * Several types share one describer: LIGHT, OUTLET, LIGHT_PANEL, ROLLER and WINDOW_OPENER all
     * use PowerDescriptor. Most sensor types use preset SensorDescriptor instances, while
     * SENSOR_HOME uses SensorDescriber.
     */
    public static DeviceDescriber forDevice(Device device) {
        DeviceDescriber describer;
        switch (device.type) {
            case LIGHT:
            case OUTLET:
            case LIGHT_PANEL:
            case ROLLER:
            case WINDOW_OPENER:
                describer = PowerDescriptor.INSTANCE;
                break;
            case CURTAIN:
                describer = CurtainDescriber.INSTANCE;
                break;
            case DIMMER:
                describer = DimmerDescriber.INSTANCE;
                break;
            case AC:
                describer = AirConditionerDescriber.INSTANCE;
                break;
            case RFH:
                describer = HeatingDescriptor.INSTANCE;
                break;
            case SENSOR_BODY:
                describer = SensorDescriptor.bodyDetected;
                break;
            case SENSOR_SMOKE:
                describer = SensorDescriptor.smokeDetected;
                break;
            case SENSOR_GAS:
                describer = SensorDescriptor.gasDetected;
                break;
            case SENSOR_WIND_RAIN:
                describer = SensorDescriptor.windRainDetected;
                break;
            case SENSOR_IR:
                describer = SensorDescriptor.irDetected;
                break;
            case SENSOR_HOME:
                describer = SensorDescriber.INSTANCE;
                break;

            case SENSOR_EMERGENCY:
                describer = SensorDescriptor.emergencyDetected;
                break;
            case SENSOR_GESTURE:
                describer = SensorDescriptor.gestureDetected;
                break;
            case SENSOR_MAGNETIC:
                describer = SensorDescriptor.magneticDetected;
                break;

            case MUSIC_SYS:
                describer = MusicSystemDescriber.INSTANCE;
                break;
            case LEARNING_IR:
                describer = LearningIrDescriber.INSTANCE;
                break;
            // Unlisted types get DefaultDescriber, which keeps the null action describer and
            // summary.
            default:
                describer = DefaultDescriber.INSTANCE;
                break;
        }
        return describer;
    }

    /**
     * The describer's on value is passed to the type's getIconResId. With the base getOnValue, an
     * offline device passes 0 and an online one passes 1.
     */
    public static int getStatusCode(Device device) {
        DeviceDescriber dd = forDevice(device);
        int onValue = dd.getOnValue(device);
        return device.type.getIconResId(onValue);
    }

    public DeviceDescriptor getSummary() {
        return null;
    }

    public ActionDescriber getActionDescriber() {
        return null;
    }

    /**
     * The default on value depends only on whether the device is online.
     */
    protected int getOnValue(Device device) {
        return device.isOnline() ? 1 : 0;
    }
}
