/*
 * Shows a list with transparent dividers whose height equals the border width, and after the
 * normal list drawing hands the canvas to a GridDecorator. The decorator gets a row pitch of item
 * height plus line width.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dradetor.android.qhome.R;

public class BorderedListView extends ListView
{
	private GridDecorator borderDecorator=new GridDecorator(false);
	private int itemHeight;

	public BorderedListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a=context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderedListView, 0, 0);
		setDivider(context.getResources().getDrawable(android.R.color.transparent));
		setItemHeight(a.getDimensionPixelSize(R.styleable.BorderedListView_listItemHeight, 100));
		setBorderWidth(a.getDimensionPixelSize(R.styleable.BorderedListView_listBorderWidth, 3));
		setBorderColor(a.getColor(R.styleable.BorderedListView_listBorderColor, 0xFF000000));
		a.recycle();
	}

	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Each row takes itemHeight plus one divider of line width. For example, 100 plus 3 gives
		// a pitch of 103 px.
		borderDecorator.drawGrid(canvas, 0, itemHeight+borderDecorator.getLineWidth());
	}

	public void setBorderColor(int color)
	{
		borderDecorator.setLineColor(color);
		invalidate();
	}

	public void setBorderWidth(int width)
	{
		borderDecorator.setLineWidth(width);
		// The divider height follows the border width so rows are spaced by the same amount the
		// decorator is given.
		setDividerHeight(width);
	}

	public void setItemHeight(int height)
	{
		itemHeight=height;
		invalidate();
	}
}
