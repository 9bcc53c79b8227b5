/*
 * Remembers a device's timestamp, server timestamp and pending flag. saveState sets the baseline
 * that hasChanged compares against.
 */
package com.dradetor.android.client.core.data;

public class DeviceSnapshot {
    private final Device device;
    private double savedTimestamp;
    private double savedServerTimestamp;
    private boolean savedPending;

    public DeviceSnapshot(Device device) {
        this.device = device;
    }

    /**
     * Before the first saveState the baseline is 0.0, 0.0 and false, so a device with any nonzero
     * timestamp reports a change.
     */
    public boolean hasChanged() {
        return this.savedTimestamp != this.device.getTimestamp()
                || this.savedServerTimestamp != this.device.getServerTimestamp()
                || this.savedPending != this.device.isPending();
    }

    public void saveState() {
        this.savedTimestamp = this.device.getTimestamp();
        this.savedServerTimestamp = this.device.getServerTimestamp();
        this.savedPending = this.device.isPending();
    }
}
