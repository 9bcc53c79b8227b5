/*
 * Singleton comparator for UUIDs in which null ranks before any UUID and the same reference
 * compares equal. Otherwise the result is the signum of ComparisonResult chained over the most and
 * then the least significant bits.
 */
package com.dradetor.android.client.util;

import java.util.Comparator;
import java.util.UUID;

public class UuidComparator implements Comparator {

	public static final UuidComparator INSTANCE = new UuidComparator();

	private UuidComparator() {
	}

	public int compareUuids(UUID u1, UUID u2) {
		if (u1 == u2) {
			return 0;
		} else if (u1 == null) {
			return -1;
		} else if (u2 == null) {
			return 1;
		}
		return ComparisonResult
				.equal()
				.compare(u1.getMostSignificantBits(),
						u2.getMostSignificantBits())
				.compare(u1.getLeastSignificantBits(),
						u2.getLeastSignificantBits()).signum();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareUuids((UUID) o1, (UUID) o2);
	}
}
