/*
 * A LESS or GREATER result that is already decided. Every compare returns this same object, so
 * later fields are never compared, and signum gives the stored sign.
 */
package com.dradetor.android.client.util;

import java.util.Comparator;

class FixedComparisonResult extends ComparisonResult {
	public final int sign;
	public FixedComparisonResult(int sign) {
		this.sign = sign;
	}
	
	public int signum() {
		return sign;
	}
	
	public ComparisonResult compare(double lhs, double rhs) {
		return this;
	}
	
	public ComparisonResult compare(long lhs, long rhs) {
		return this;
	}

	public ComparisonResult compare(Comparable lhs, Comparable rhs) {
		return this;
	}

	public ComparisonResult compare(Object lhs, Object rhs, Comparator cmp) {
		return this;
	}
}
