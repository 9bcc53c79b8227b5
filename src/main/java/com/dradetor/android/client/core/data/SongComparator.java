/*
 * Orders songs ascending by numeric song id; compare casts raw objects to Song and delegates.
 */
package com.dradetor.android.client.core.data;

import java.util.Comparator;

final class SongComparator implements Comparator {
    public int compareSongs(Song s1, Song s2) {
        return s1.getSongId() - s2.getSongId();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSongs((Song)o1, (Song)o2);
    }
}
