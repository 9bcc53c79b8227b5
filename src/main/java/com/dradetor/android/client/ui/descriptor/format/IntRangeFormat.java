/*
 * Integer format over the inclusive range minValue to maxValue. Values are shown through a label
 * string that takes the number as its argument.
 */
package com.dradetor.android.client.ui.descriptor.format;

import android.content.Context;

public class IntRangeFormat extends ComparisonFormat {
	public final int minValue, maxValue;
	public final int labelRes;

	public IntRangeFormat(int minValue, int maxValue, int resLabel) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.labelRes = resLabel;
	}

	public Integer parseInt(String str) {
		// Parses the text as a float, then rounds it: "21.6" gives 22 and "21.5" also gives 22.
		return Math.round(Float.valueOf(str));
	}

	public String formatInt(Context context, int value) {
		return context.getString(labelRes, value);
	}

	@Override
	public String format(Context context, Object integer) {
		int value = (Integer) integer;
		return formatInt(context, value);
	}

	public Integer[] getOptions() {
		// Both bounds are included, so 5 to 35 gives 31 options.
		Integer[] values = new Integer[maxValue - minValue + 1];
		int i = 0;
		for (int j = minValue; j <= maxValue; j++)
			values[i++] = j;
		return values;
	}

	@Override
	public Object getDefault() {
		// Integer division: 5 and 35 give 20, and 5 and 36 also give 20.
		return (minValue + maxValue) / 2;
	}

	@Override
	public Object parse(String str) {
		return parseInt(str);
	}
}
