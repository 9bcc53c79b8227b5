/*
 * Describes a learning IR device by the names of the commands its scene status holds. describe has
 * the device parse the status and joins the command names with a localized separator.
 * describeTrigger wraps that list in a send-commands sentence. getKeys offers no trigger keys.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public class LearningIrDescriber extends ActionDescriber {
    public static final DeviceDescriber INSTANCE = new LearningIrDescriber();
    private static final List keys = listOf();

    private LearningIrDescriber() {
    }

    @Override
    public String describeTrigger(Context context, DataAccess dataAccess, String action, JSONObject status, Device device) {
        String description = describe(context, dataAccess, status, device);
        return context.getString(R.string.trigger_action_device_send_commands, action, description);
    }

    @Override
    public String describe(Context context, DataAccess dataAccess, JSONObject status, Device device) {
        // The device must be a LearningIR, or this cast throws ClassCastException.
        LearningIR learningIr = (LearningIR) device;
        List<LearningIR.LearningSceneCommand> list = learningIr.parseSceneCommands(status);
        // Both a null parse result and an empty list end with the none text.
        if (list == null) return context.getString(R.string.device_status_none);

        String cs = context.getString(R.string.comma_separator);
        String text = "";
        for (LearningIR.LearningSceneCommand command : list) {
            // Builds the list left to right. For example, commands named A and B give A, then the
            // separator, then B.
            text += (text.length() > 0 ? cs : "") + command.command.name;
        }
        return text.length() <= 0 ? context.getString(R.string.device_status_none) : text;
    }

    @Override
    public List getKeys() {
        return keys;
    }
}
