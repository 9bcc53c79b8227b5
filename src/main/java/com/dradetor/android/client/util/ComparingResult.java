/*
 * The EQUAL step of a comparison chain. Each compare method really compares its arguments and
 * returns LESS, GREATER or this object, so the chain goes on only while the values tie.
 */
package com.dradetor.android.client.util;

import java.util.Comparator;

/**
 * 比较结果类型
 */
class ComparingResult extends ComparisonResult {
	private ComparisonResult resultFromSign(int sign) {
		ComparisonResult r;
		if (sign < 0) {
			r = LESS;
		} else if (sign > 0) {
			r = GREATER;
		} else {
			r = EQUAL;
		}
		return r;
	}
	
	public int signum() {
		return 0;
	}
	
	public ComparisonResult compare(double lhs, double rhs) {
		// Double.compare puts NaN above every other value and -0.0 below 0.0.
		return resultFromSign(Double.compare(lhs, rhs));
	}

	public ComparisonResult compare(long lhs, long rhs) {
		ComparisonResult result;
		if (lhs == rhs) {
			result = EQUAL;			
		} else if (lhs < 0 && rhs > 0) {
			result = LESS;
		} else if (lhs > 0 && rhs < 0) {
			result = GREATER;
		} else if (lhs < rhs) {
			result = LESS;
		} else {
			result = GREATER;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public ComparisonResult compare(Comparable lhs, Comparable rhs) {
		ComparisonResult result;
		
		// The same reference, including two nulls, counts as equal; a single null sorts first.
		if (lhs == rhs) {
			result = EQUAL;
		} else if (lhs == null) {
			result = LESS;
		} else if (rhs == null) {
			result = GREATER;
		} else {
			result = resultFromSign(lhs.compareTo(rhs));
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public ComparisonResult compare(Object lhs, Object rhs, Comparator cmp) {
		return resultFromSign(cmp.compare(lhs, rhs));
	}
}
