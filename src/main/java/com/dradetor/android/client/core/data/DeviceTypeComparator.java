/*
 * Orders devices ascending by type code; compare casts raw objects to Device and delegates to
 * compareDevices.
 */
package com.dradetor.android.client.core.data;

import java.util.Comparator;

final class DeviceTypeComparator implements Comparator {
    public int compareDevices(Device d1, Device d2) {
        return d1.type.code - d2.type.code;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareDevices((Device)o1, (Device)o2);
    }
}
