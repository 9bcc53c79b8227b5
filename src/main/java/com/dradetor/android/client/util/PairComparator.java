/*
 * Orders pairs by the chunk arrays in their first fields, as built by ClientUtils.sortNatural.
 * Chunks at odd indices compare by length first, so "file9" comes before "file10" because "9" is
 * shorter than "10". Ties fall to the collator, and after that the shorter array comes first.
 */
package com.dradetor.android.client.util;

import android.util.Pair;

import java.text.Collator;
import java.util.Comparator;

final class PairComparator implements Comparator {

	final Collator collator;

	PairComparator(final Collator collator) {
		this.collator = collator;
	}

	public int comparePairs(Pair p1, Pair p2) {
		String[] s1 = (String[]) p1.first;
		String[] s2 = (String[]) p2.first;
		final int minLength = Math.min(s1.length, s2.length);
		for (int i = 0; i < minLength; ++i) {
			final String a = s1[i];
			final String b = s2[i];
			int result = 0;
			// chunks at odd indices are compared by length before collation
			if (i % 2 == 1) {
				result = a.length() - b.length();
			}
			if (result == 0) {
				result = collator.compare(a, b);
			}
			if (result != 0) {
				return result;
			}
		}
		return s1.length - s2.length;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return comparePairs((Pair) o1, (Pair) o2);
	}
}
