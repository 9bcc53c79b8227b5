/*
 * Base for describers of devices that scene actions can target. getActionDescriber returns the
 * instance itself, and describeTrigger puts the action and the subclass's describe text into one
 * localized trigger sentence.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.qhome.R;

import org.json.JSONObject;

public abstract class ActionDescriber extends DeviceDescriptor {
    public String describeTrigger(Context context, DataAccess dataAccess, String action, JSONObject status, Device device) {
        return context.getString(R.string.trigger_action_device_change, action, describe(context, dataAccess, status, device));
    }

    @Override
    public ActionDescriber getActionDescriber() {
        return this;
    }
}
