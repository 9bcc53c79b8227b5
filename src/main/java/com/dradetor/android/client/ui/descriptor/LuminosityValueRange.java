/*
 * Integer range format for luminosity whose getOptions returns a ladder of round values. The
 * ladder is computed from the constant 65535, independent of the min and max passed to the
 * constructor.
 */
package com.dradetor.android.client.ui.descriptor;

import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;

final class LuminosityValueRange extends IntRangeFormat {
    LuminosityValueRange(int min, int max, int format) {
        super(min, max, format);
    }

    // 0, then 1..9 times each power of ten up to 65535
    @Override
    public Integer[] getOptions() {
        int digits = (int) Math.floor(Math.log10(65535.d) / Math.log10(10.0d));
        // digits is 4 and 65535 / 10^4 adds 6, so count is 4*9 + 6 + 1 = 43.
        int count = (int) (digits * 9 + 65535.d / Math.pow(10, digits)) + 1;
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; ++i) {
            // i=0 gives exponent -1 and digit 9, which truncates 0.9 to 0. i=10 gives 10^1 * 1 =
            // 10, and i=42 gives 10^4 * 6 = 60000.
            int exponent = (int) (Math.ceil((float) i / 9) - 1);
            int digit = i % 9;
            if (digit == 0) digit = 9;
            values[i] = (int) (Math.pow(10, exponent) * digit);
        }
        return values;
    }
}
