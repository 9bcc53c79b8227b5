package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Single-child wrapper made by BorderedGridAdapter for each grid cell.
 */
public class BorderedCellLayout extends FrameLayout {

    final BorderedSquareGridView gridView;

    public BorderedCellLayout(BorderedSquareGridView gridView, Context c) {
        super(c);
        this.gridView = gridView;
    }

    // Uses the width spec for both dimensions to keep the cell square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
