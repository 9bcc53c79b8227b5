/*
 * Holds the rows of an OptionListLayout. It draws the owner's divider grid and sets its own height
 * to one owner span per visible row.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

class OptionListContentView extends FrameLayout {
	final OptionListLayout owner;
	
	public OptionListContentView(OptionListLayout owner, Context context) {
		super(context);
		this.owner = owner;
		// FrameLayout skips onDraw by default; without this the dividers would never be drawn.
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		owner.divider.drawGridWithInset(canvas, 0, owner.getSpan(), owner.dividerStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One row per visible child: GONE rows take no room, as in OptionListLayout's layout.
		int rows = 0;
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i).getVisibility() != GONE) rows++;
		// For example, three visible rows with a span of 48 give an exact height of 144.
		super.onMeasure(widthMeasureSpec,
			MeasureSpec.makeMeasureSpec(rows * owner.getSpan(), MeasureSpec.EXACTLY));
	}
}
