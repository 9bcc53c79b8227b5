/*
 * Curtain singleton that keeps LevelDescriber's Level description and keys. For Level it returns a
 * curtain-labelled field over the shared 0 to 100 RANGE and passes other keys upward.
 */
package com.dradetor.android.client.ui.descriptor;

import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

public class CurtainDescriber extends LevelDescriber {
    public static final DeviceDescriber INSTANCE = new CurtainDescriber();

    private CurtainDescriber() {
    }

    private static final TriggerField LEVEL_ITEM = new TriggerField(R.string.field_curtain_level, RANGE);

    @Override
    public TriggerField getField(String key) {
        return key.equals(LEVEL_KEY) ? LEVEL_ITEM : super.getField(key);
    }
}
