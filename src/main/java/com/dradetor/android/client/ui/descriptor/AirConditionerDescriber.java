/*
 * Describes an air conditioner's state and gives each AirConditioner.Status a trigger field.
 * describe reads the status JSON and shows the power text alone for any Power value other than 0.
 * For 0 it shows the mode name followed by the temperature or the fan speed, depending on the
 * mode. getField maps a status name to its field through itemOf and falls back to the superclass
 * when itemOf has none.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.AirConditioner;
import com.dradetor.android.client.ui.descriptor.format.ChoiceFormat;
import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.PowerFormat;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public class AirConditionerDescriber extends ActionDescriber {
    public static final DeviceDescriber INSTANCE = new AirConditionerDescriber();
    /**
     * Trigger keys come from namesOf over every Status constant, in declaration order.
     */
    private static final List statuses = namesOf(AirConditioner.Status.values());

    private AirConditionerDescriber() {
    }

    private static final TriggerField POWER_ITEM = new TriggerField(R.string.field_power, PowerFormat.INSTANCE);

    private static final TriggerField MODE_ITEM = new TriggerField(R.string.field_mode, new ChoiceFormat(R.string.ac_mode_auto,
        R.string.ac_mode_cold, R.string.ac_mode_dry, R.string.ac_mode_fan, R.string.ac_mode_warm));

    /**
     * Temperature choices run from 16 to 30 and use the ac_temp string.
     */
    private static final TriggerField TEMPERATURE_ITEM = new TriggerField(R.string.field_temperature, new IntRangeFormat(16, 30, R.string.ac_temp));
    private static final TriggerField FAN_SPEED_ITEM = new TriggerField(R.string.field_fan_speed,
        new ChoiceFormat(R.string.ac_fs_auto, R.string.ac_fs_low, R.string.ac_fs_mid, R.string.ac_fs_high));
    private static final TriggerField DIRECTION_ITEM = new TriggerField(R.string.field_ac_dir,
        new ChoiceFormat(R.string.ac_dir_auto, R.string.ac_dir_manual));

    /**
     * Returns null for a Status with no case here, and getField turns that null into the
     * superclass lookup.
     */
    private TriggerField itemOf(AirConditioner.Status status) {
        TriggerField item = null;
        switch (status) {
            case Power:
                item = POWER_ITEM;
                break;
            case Mode:
                item = MODE_ITEM;
                break;
            case Temperature:
                item = TEMPERATURE_ITEM;
                break;
            case FanSpeed:
                item = FAN_SPEED_ITEM;
                break;
            case Direction:
                item = DIRECTION_ITEM;
                break;
        }
        return item;
    }

    @Override
    public TriggerField getField(String key) {
        // Enum.valueOf throws IllegalArgumentException for a key that is not a Status name, so
        // such keys never reach super.getField. A null key throws NullPointerException.
        TriggerField field = itemOf(AirConditioner.Status.valueOf(key));
        return field == null ? super.getField(key) : field;
    }

    @Override
    public String describe(Context context, DataAccess dataAccess, JSONObject status, Device device) {
        // A missing Power entry defaults to 0xff, so absent power ends the description with the
        // power text. Only an explicit 0 lets the mode and its detail through.
        int power = status.optInt(AirConditioner.Status.Power.name(), 0xff);
        if (power != 0) {
            return POWER_ITEM.format(context, power);
        }

        int mode = status.optInt(AirConditioner.Status.Mode.name(), 0);
        String text = MODE_ITEM.format(context, mode);
        // auto, cold and warm modes show the temperature; dry and fan modes show the fan speed
        AirConditioner.Status keyOther;
        // Mode values outside 0 to 4 return just the mode text, with no second part.
        switch (mode) {
            case 0:
            case 1:
            case 4:
                keyOther = AirConditioner.Status.Temperature;
                break;
            case 2:
            case 3:
                keyOther = AirConditioner.Status.FanSpeed;
                break;
            default:
                return text;
        }

        // optInt without a default gives 0 when the key is missing. For example, mode 3 with
        // FanSpeed 2 gives the mode text, a comma and two spaces, then FAN_SPEED_ITEM's text for
        // 2.
        int value = status.optInt(keyOther.name());
        // itemOf is never null here, because both Temperature and FanSpeed have fields.
        return String.format("%s,  %s", text, itemOf(keyOther).format(context, value));
    }

    @Override
    public List getKeys() {
        return statuses;
    }
}
