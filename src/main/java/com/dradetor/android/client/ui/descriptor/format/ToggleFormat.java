/*
 * Base for formats whose value is one of a fixed set of integer choices, compared only with
 * operator 0 (is) or 1 (is not). Subclasses list their choice values in getIndices and map each
 * one to a string in getResource. The first listed value is the default.
 */
package com.dradetor.android.client.ui.descriptor.format;

import android.content.Context;

import com.dradetor.android.qhome.R;

public abstract class ToggleFormat implements Format {
	/**
	 * These are operator codes, not choice values; the choice values come from getIndices.
	 */
	private static final int[] CHOICES = { 0, 1 };

	public abstract int[] getIndices();

	@Override
	public int[] getValues() {
		return CHOICES;
	}

	@Override
	public Object parse(String str) {
		return parseChoice(str);
	}

	@Override
	public Object getDefault() {
		return firstChoice();
	}

	@Override
	public int getNameRes(int operator) {
		switch (operator) {
		case 0:
			return R.string.trigger_cond_name_is;
		case 1:
			return R.string.trigger_cond_name_is_not;
		}
		// Any other operator gives resource id 0; getStrRes does the same.
		return 0;
	}

	@Override
	public int getStrRes(int operator) {
		switch (operator) {
		case 0:
			return R.string.trigger_cond_str_is;
		case 1:
			return R.string.trigger_cond_str_is_not;
		}
		return 0;
	}

	public Integer firstChoice() {
		return getIndices()[0];
	}

	public Integer parseChoice(String str) {
		// Integer.valueOf throws NumberFormatException on text such as "1.0".
		return Integer.valueOf(str);
	}

	@Override
	public String format(Context context, Object val) {
		int value = (Integer) val;
		return context.getString(getResource(value));
	}

	public abstract int getResource(int value);
}
