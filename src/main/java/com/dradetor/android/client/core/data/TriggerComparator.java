/*
 * Orders triggers newest first by last-modified time; negating Double.compare reverses the
 * ascending order.
 */
package com.dradetor.android.client.core.data;

import java.util.Comparator;

final class TriggerComparator implements Comparator {
    public int compareTriggers(Trigger t1, Trigger t2) {
        return -Double.compare(t1.getLastModified(), t2.getLastModified());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTriggers((Trigger) o1, (Trigger) o2);
    }
}
