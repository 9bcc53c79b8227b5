/*
 * Shared base for devices whose only trigger key is Level. describe reads Level from the status
 * and formats it with level_percentage. RANGE limits trigger values to 0 to 100 using the same
 * string, and subclasses wrap it in their own labelled field.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.descriptor.format.Format;
import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;
import com.dradetor.android.qhome.R;

import java.util.List;

import org.json.JSONObject;

public abstract class LevelDescriber extends ActionDescriber {
    protected static final String LEVEL_KEY = "Level";
    private static final List keys = listOf(LEVEL_KEY);

    protected static final Format RANGE = new IntRangeFormat(0, 100, R.string.level_percentage);

    @Override
    public String describe(Context context, DataAccess dataAccess, JSONObject status, Device device) {
        // A missing Level reads as 0 and is formatted as 0.
        int value = status.optInt(LEVEL_KEY);
        return context.getString(R.string.level_percentage, value);
    }

    @Override
    public List getKeys() {
        return keys;
    }
}
