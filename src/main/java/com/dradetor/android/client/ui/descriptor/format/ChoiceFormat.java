/*
 * Maps the values 0 to n-1 onto the given string resources, so each value is the index of its
 * resource.
 */
package com.dradetor.android.client.ui.descriptor.format;

public class ChoiceFormat extends ToggleFormat {
	private final int[] resIds;

	public ChoiceFormat(int... resIds) {
		this.resIds = resIds;
	}

	@Override
	public int getResource(int value) {
		// Example: with four resources, -1 or 4 throws. The inherited first choice and default is
		// 0.
		if (value < 0 || value >= resIds.length) throw new IllegalArgumentException();
		return resIds[value];
	}

	@Override
	public int[] getIndices() {
		int[] values = new int[resIds.length];
		for (int i = 0; i < resIds.length; i++)
			values[i] = i;
		return values;
	}
}
