/*
 * Type evaluator that animates a Rect by interpolating each of its four edges linearly and
 * returning a new Rect for every frame.
 */
package com.dradetor.android.client.ui.widget;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

final class RectEvaluator implements TypeEvaluator<Rect> {

    public int interpolateInt(int startValue, int endValue, float fraction) {
        // The int cast truncates toward zero: from 10 to 20 at 0.25 gives 12.5, so 12; from 0 to
        // -10 at 0.25 gives -2.5, so -2. Fractions outside 0 to 1 extrapolate beyond the end
        // values.
        return (int) (startValue + (fraction * (endValue - startValue)));
    }

    public Rect interpolateRect(float fraction, Rect startValue, Rect endValue) {
        return new Rect(interpolateInt(startValue.left, endValue.left, fraction),
                interpolateInt(startValue.top, endValue.top, fraction),
                interpolateInt(startValue.right, endValue.right, fraction),
                interpolateInt(startValue.bottom, endValue.bottom, fraction));
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        return interpolateRect(fraction, startValue, endValue);
    }
}
