package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

class OptionListContentView extends FrameLayout {
	final OptionListLayout owner;
	
	public OptionListContentView(OptionListLayout owner, Context context) {
		super(context);
		this.owner = owner;
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		owner.divider.drawGridWithInset(canvas, 0, owner.getSpan(), owner.dividerStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
			MeasureSpec.makeMeasureSpec(getChildCount() * owner.getSpan(), MeasureSpec.EXACTLY));
	}
}
