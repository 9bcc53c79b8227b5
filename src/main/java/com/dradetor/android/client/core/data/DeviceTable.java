/*
 * Holds the home's devices, created through Device.create, and answers questions that cover all of
 * them. hasActiveSensor caches its answer in two transient flags. update clears that cache
 * whenever non-null fields arrive, and invalidateCache lets callers clear it after other state
 * changes. The pending check and the timestamp maxima scan every item on each call.
 */
package com.dradetor.android.client.core.data;

import com.dradetor.android.client.core.device.StateSensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class DeviceTable extends ItemTable {

    private static final long serialVersionUID = 2343077304608587809L;

    /**
     * Both flags are transient, so after deserialization cacheValid is false and the first call
     * recomputes.
     */
    private transient boolean cacheValid;
    private transient boolean cachedResult;

    /**
     * Sorts a copy, so the caller's collection keeps its order.
     */
    public static List sortDevices(Collection devices) {
        List sorted = new ArrayList(devices);
        Collections.sort(sorted, new DeviceTypeComparator());
        return sorted;
    }

    protected Device newDevice(UUID uuid, JSONObject fields) {
        return Device.create(uuid, fields);
    }

    public void invalidateCache() {
        this.cacheValid = false;
    }

    @Override
    public synchronized void update(JSONObject fields) {
        if (fields != null) {
            super.update(fields);
            invalidateCache();
        }
    }

    @Override
    protected Item createItem(UUID uuid, JSONObject fields) {
        return newDevice(uuid, fields);
    }

    /**
     * The answer reflects device state when it was computed. A StateSensor that changes its on
     * state without a table update leaves the cached value stale until invalidateCache runs.
     */
    public synchronized boolean hasActiveSensor() {
        if (!cacheValid) {
            cacheValid = true;
            cachedResult = false;
            Iterator iter = getItems().iterator();
            while (iter.hasNext()) {
                Object dev = iter.next();
                // The scan stops at the first StateSensor whose isOn is true.
                boolean hasSensor = (dev instanceof StateSensor) && ((StateSensor) dev).isOn();
                if (hasSensor) {
                    cachedResult = true;
                    break;
                }
            }
        }
        return cachedResult;
    }

    public boolean hasPendingDevice() {
        // The pending flag is transient, so right after deserialization this returns false.
        boolean hasPending = false;
        Iterator iter = getItems().iterator();
        while (iter.hasNext()) {
            Device dev = (Device) iter.next();
            if (dev.isPending()) {
                hasPending = true;
                break;
            }
        }
        return hasPending;
    }

    public synchronized double getMaxServerTimestamp() {
        // Starts at 0, so an empty table, or one whose timestamps are all negative, yields 0.
        double max = 0;
        Iterator itr = getItems().iterator();
        while (itr.hasNext()) {
            Device dev = (Device) itr.next();
            double timestamp = dev.getServerTimestamp();
            max = Math.max(max, timestamp);
        }
        return max;
    }

    public synchronized double getMaxTimestamp() {
        double max = 0;
        Iterator itr = getItems().iterator();
        while (itr.hasNext()) {
            Device dev = (Device) itr.next();
            double timestamp = dev.getTimestamp();
            max = Math.max(max, timestamp);
        }
        return max;
    }
}
