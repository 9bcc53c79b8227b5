/*
 * Contract for a trigger field's value type: operator codes and their strings, parsing, formatting
 * to text, and a default value.
 */
package com.dradetor.android.client.ui.descriptor.format;

import android.content.Context;

public interface Format {
	int getNameRes(int comparison);

	int getStrRes(int comparison);

	Object getDefault();

	Object parse(String str);

	int[] getValues();
	String format(Context context, Object val);
}
