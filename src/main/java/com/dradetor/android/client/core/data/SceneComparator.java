/*
 * Orders scenes by type code, then by name, then by scene id as the last tiebreaker. compare casts
 * raw objects to Scene and delegates to compareScenes.
 */
package com.dradetor.android.client.core.data;

import com.dradetor.android.client.util.ComparisonResult;
import com.dradetor.android.client.util.UuidComparator;

import java.util.Comparator;

final class SceneComparator implements Comparator {
    public int compareScenes(Scene s1, Scene s2) {
        return ComparisonResult.equal()
                .compare((double)s1.getType().code, (double)s2.getType().code)
                .compare(s1.getName(), s2.getName())
                .compare(s1.sid, s2.sid, UuidComparator.INSTANCE)
                .signum();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareScenes((Scene)o1, (Scene)o2);
    }
}
