package com.dradetor.android.client;

import com.dradetor.android.qhome.R;

/**
 * The custom views' attribute arrays, read with obtainStyledAttributes and literal indices; each
 * is the R.styleable array of res/values/attrs.xml, whose order the indices follow.
 */
public final class AttrStyleable {
    public static final int[] ArcDialView = R.styleable.ArcDialView;
    public static final int[] BorderedListView = R.styleable.BorderedListView;
    public static final int[] BorderedSquareGridView = R.styleable.BorderedSquareGridView;
    public static final int[] EmptyIndicatorView = R.styleable.EmptyIndicatorView;
    public static final int[] HorizontalImagePicker = R.styleable.HorizontalImagePicker;
    public static final int[] OptionListLayout = R.styleable.OptionListLayout;
    public static final int[] OptionListLayoutParams = R.styleable.OptionListLayoutParams;
    public static final int[] RatioLayout = R.styleable.RatioLayout;
    public static final int[] RatioLayout_Layout = R.styleable.RatioLayout_Layout;
}
