/*
 * Pairs a UUID with a learning device so that a list can show the device.
 */
package com.dradetor.android.client.ui.device;

import android.util.Pair;

import com.dradetor.android.client.core.device.LearningIR.LearningDevice;

import java.util.UUID;

class DevicePairItem extends Pair {
    final IRDeviceActivity owner;

    DevicePairItem(IRDeviceActivity owner, UUID id, LearningDevice device) {
        super(id, device);
        this.owner = owner;
    }

    /**
     * Any widget that renders items through toString shows the device name.
     */
    @Override
    public String toString() {
        return ((LearningDevice) second).name;
    }
}
