/*
 * Describes a home sensor's climate readings and supplies trigger fields for its measurements.
 * describe reports temperature and humidity, each formatted through its field and joined by a
 * comma. Luminosity, PM2.5 and air quality appear only as trigger fields. getField switches on the
 * key string and defers unknown keys to the superclass.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.descriptor.format.FloatRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public class SensorDescriber extends DeviceDescriptor {
    public static final DeviceDescriber INSTANCE = new SensorDescriber();
    /**
     * getKeys lists four keys. SensorAir has a field in getField but is not among them, so it is
     * found only when asked for by name.
     */
    private static final List statuses = listOf("SensorTemperature", "SensorHumidity", "SensorPM25", "SensorLuminosity");

    private SensorDescriber() {
    }

    private static final TriggerField TEMPERATURE_ITEM = new TriggerField(R.string.field_temperature,
        new FloatRangeFormat(-20, 50, R.string.sensor_value_temperature));

    private static final TriggerField HUMIDITY_ITEM = new TriggerField(R.string.field_humidity,
        new IntRangeFormat(0, 100, R.string.sensor_value_humidity));

    /**
     * Public, unlike the other fields. Its option list is LuminosityValueRange's 43-value ladder
     * from 0 to 60000.
     */
    public static final TriggerField LUMINOSITY_ITEM = new TriggerField(R.string.field_luminosity,
        new LuminosityValueRange(0, 65535, R.string.sensor_value_plain));

    private static final TriggerField PM25_ITEM = new TriggerField(R.string.field_pm25,
        new IntRangeFormat(0, 1000, R.string.sensor_value_plain));

    private static final TriggerField AIR_QUALITY_ITEM = new TriggerField(R.string.field_air_quality,
        new IntRangeFormat(0, 100, R.string.sensor_value_plain));

    @Override
    public TriggerField getField(String key) {
        TriggerField field;
        // A switch on a null String throws NullPointerException.
        switch (key) {
            case "SensorTemperature":
                field = TEMPERATURE_ITEM;
                break;
            case "SensorHumidity":
                field = HUMIDITY_ITEM;
                break;
            case "SensorLuminosity":
                field = LUMINOSITY_ITEM;
                break;
            case "SensorPM25":
                field = PM25_ITEM;
                break;
            case "SensorAir":
                field = AIR_QUALITY_ITEM;
                break;
            default:
                field = super.getField(key);
                break;
        }
        return field;
    }

    @Override
    public String describe(Context context, DataAccess dataAccess, JSONObject status, Device device) {
        // Missing readings default to 0, so a sensor without data shows 0 for both values.
        // Temperature is read as a double because its field uses a float range from -20 to 50.
        double temperature = status.optDouble("SensorTemperature", 0d);
        int humidity = status.optInt("SensorHumidity", 0);
        return String.format("%s, %s", TEMPERATURE_ITEM.format(context, temperature),
            HUMIDITY_ITEM.format(context, humidity));
    }

    @Override
    public List getKeys() {
        return statuses;
    }
}
