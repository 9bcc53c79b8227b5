/*
 * Layout params for RatioLayout children holding four insets read from the RatioLayout_Layout
 * attributes, each defaulting to 0.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dradetor.android.qhome.R;

public class RatioLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Fractions of the parent's fitted width or height, measured inward from each edge; left +
     * right must stay below 1 for the child to get a positive width, and the same holds for top +
     * bottom.
     */
    public float top, bottom, left, right;

    public RatioLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.RatioLayout_Layout);
        top = array.getFloat(R.styleable.RatioLayout_Layout_ratioTop, 0f);
        bottom = array.getFloat(R.styleable.RatioLayout_Layout_ratioBottom, 0f);
        left = array.getFloat(R.styleable.RatioLayout_Layout_ratioLeft, 0f);
        right = array.getFloat(R.styleable.RatioLayout_Layout_ratioRight, 0f);
        array.recycle();
    }

    /**
     * Only width and height are copied; the insets keep the float default of 0.
     */
    public RatioLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
