/*
 * Base for numeric formats that offer six comparison operators, coded 0 to 5: equal, not equal,
 * greater, greater or equal, less, and less or equal. getNameRes and getStrRes map each code to
 * its trigger_cond_name or trigger_cond_str resource. Subclasses supply parsing, formatting and
 * the default value.
 */
package com.dradetor.android.client.ui.descriptor.format;

import com.dradetor.android.qhome.R;

public abstract class ComparisonFormat implements Format {
	private static final int[] operators = { 0, 1, 2, 3, 4, 5 };

	@Override
	public int[] getValues() {
		return operators;
	}

	@Override
	public int getNameRes(int comparison) {
		switch (comparison) {
		case 0:
			return R.string.trigger_cond_name_equal;
		case 1:
			return R.string.trigger_cond_name_not_equal;
		case 2:
			return R.string.trigger_cond_name_greater;
		case 3:
			return R.string.trigger_cond_name_greater_equal;
		case 4:
			return R.string.trigger_cond_name_less;
		case 5:
			return R.string.trigger_cond_name_less_equal;
		}
		// Codes outside 0 to 5 give resource id 0; getStrRes does the same.
		return 0;
	}

	@Override
	public int getStrRes(int comparison) {
		switch (comparison) {
		case 0:
			return R.string.trigger_cond_str_equal;
		case 1:
			return R.string.trigger_cond_str_not_equal;
		case 2:
			return R.string.trigger_cond_str_greater;
		case 3:
			return R.string.trigger_cond_str_greater_equal;
		case 4:
			return R.string.trigger_cond_str_less;
		case 5:
			return R.string.trigger_cond_str_less_equal;
		}
		return 0;
	}
}
