/*
 * Turns a stored scene or device state into display text. A scene shows on or off from its power
 * flag. Any other state is cast to MutableDevice and described by its type's action describer,
 * using its own JSON as the status and the trigger as the device.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.JsonStorable;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.qhome.R;

public class DeviceStatusFormatter {
    private static String describeScene(Context context, Scene scene) {
        boolean powerOn = scene.isPower();
        return context.getString(powerOn ? R.string.device_status_on : R.string.device_status_off);
    }

    public static String describe(Context context, DataAccess dataAccess, JsonStorable state, JsonStorable trigger) {
        String text;
        if (state instanceof Scene)
            text = describeScene(context, (Scene) state);
        else {
            MutableDevice device = (MutableDevice) state;
            // The state's type must map to a describer that overrides getActionDescriber, since
            // the base returns null. The state must also be a MutableDevice, or the cast above
            // throws ClassCastException.
            DeviceDescriptor dd = DeviceDescriber.forDevice(device).getActionDescriber();
            text = dd.describe(context, dataAccess, device.toJson(), (MutableDevice) trigger);
        }
        return text;
    }
}
