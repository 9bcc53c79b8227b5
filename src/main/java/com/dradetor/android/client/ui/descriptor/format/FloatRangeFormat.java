package com.dradetor.android.client.ui.descriptor.format;

import android.content.Context;

/**
 * Float range with comparison operators, offered in 0.1 steps.
 */
public class FloatRangeFormat extends ComparisonFormat {
	public final float minValue, maxValue;
	public final int labelRes;

	public FloatRangeFormat(float minValue, float maxValue, int resLabel) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.labelRes = resLabel;
	}

	public Float parseFloat(String str) {
		return Float.valueOf(str);
	}

	public String formatFloat(Context context, float value) {
		return context.getString(labelRes, value);
	}

	@Override
	public String format(Context context, Object val) {
		return formatFloat(context, (Float) val);
	}

	public Float[] getOptions() {
		// One slot per tenth. For example, 16 to 30 gives (300 - 160) + 1 = 141 options. Each is
		// counted in whole tenths, so no float step drifts: the last one is maxValue.
		Float[] values = new Float[Math.round(maxValue * 10) - Math.round(minValue * 10) + 1];
		int i = 0;
		for (int j = Math.round(minValue * 10); i < values.length; j++)
			values[i++] = j / 10f;
		return values;
	}

	public Float middle() {
		// Rounds the midpoint up. For example, 5 and 30 give ceil(17.5) = 18.0.
		return (float) Math.ceil((minValue + maxValue) / 2);
	}

	@Override
	public Object getDefault() {
		return middle();
	}

	@Override
	public Object parse(String str) {
		return parseFloat(str);
	}
}
