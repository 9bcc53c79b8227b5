/*
 * Fallback singleton carrying only DeviceDescriber's defaults, used for unmapped device types.
 */
package com.dradetor.android.client.ui.descriptor;

public class DefaultDescriber extends DeviceDescriber {
    public static final DeviceDescriber INSTANCE = new DefaultDescriber();

    private DefaultDescriber() {
    }
}
