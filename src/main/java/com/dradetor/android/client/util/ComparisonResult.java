/*
 * Supports chained comparisons: start from equal() and call compare once per field. The EQUAL
 * result compares, while LESS and GREATER return themselves, so signum() ends as -1, 0 or 1.
 */
package com.dradetor.android.client.util;

import java.util.Comparator;

/**
 *  Comparison result types
 */
abstract public class ComparisonResult {
	static final ComparisonResult EQUAL = new ComparingResult();
	static final ComparisonResult LESS = new FixedComparisonResult(-1);
	static final ComparisonResult GREATER = new FixedComparisonResult(1);

	public static ComparisonResult equal() {
		return EQUAL;
	}
	
	abstract public int signum();
	abstract public ComparisonResult compare(double lhs, double rhs);
	abstract public ComparisonResult compare(long lhs, long rhs);	
	abstract public ComparisonResult compare(Comparable lhs, Comparable rhs);
	abstract public ComparisonResult compare(Object lhs, Object rhs, Comparator cmp);
}
