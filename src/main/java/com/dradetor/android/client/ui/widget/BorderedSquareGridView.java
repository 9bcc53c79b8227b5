/*
 * Shows a grid whose columns auto-fit at a minimum of minSize and stretch to fill the width, with
 * spacing equal to the border width. Every adapter is wrapped in a BorderedGridAdapter. After
 * drawing, the first child and the item span go to the decorator.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dradetor.android.qhome.R;

public class BorderedSquareGridView extends GridView
{
	private GridDecorator borderDecorator=new GridDecorator(true);
	private int minSize;

	public BorderedSquareGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a=context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderedSquareGridView, 0, 0);
		setNumColumns(AUTO_FIT);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setMinSize(a.getDimensionPixelSize(R.styleable.BorderedSquareGridView_gridMinSize, 200));
		setBorderWidth(a.getDimensionPixelSize(R.styleable.BorderedSquareGridView_gridBorderWidth, 3));
		setBorderColor(a.getColor(R.styleable.BorderedSquareGridView_gridBorderColor, 0xFF000000));
		a.recycle();
	}

	private int getItemSpan()
	{
		// For example, a width of 997 with line width 3 gives a total of 1000. With minSize 200
		// that is 1000/203=4 columns, so the span is 250.
		return (int)Math.floor((float)getTotalWidth()/getColumns());
	}

	private int getTotalWidth()
	{
		// Adding one line width counts a spacing for every column, including the last.
		return getWidth()+borderDecorator.getLineWidth();
	}

	public View getItemView(int position)
	{
		int first=getFirstVisiblePosition(), last=getLastVisiblePosition();
		// Returns null for positions that are not visible. Children are indexed from the first
		// visible position, and each is expected to be a BorderedCellLayout whose first child is
		// the item's own view.
		return position<first || position>last?null:((BorderedCellLayout)getChildAt(position-first)).getChildAt(0);
	}

	public int getColumns()
	{
		return getTotalWidth()/(minSize+borderDecorator.getLineWidth());
	}

	public int getRows()
	{
		// Counts only whole rows. For example, a height of 1100 with span 250 gives 4.
		return getHeight()/getItemSpan();
	}

	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		borderDecorator.drawGridForView(canvas, getChildAt(0), getItemSpan());
	}

	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(new BorderedGridAdapter(this, adapter));
	}

	public void setBorderColor(int color)
	{
		borderDecorator.setLineColor(color);
		invalidate();
	}

	public void setBorderWidth(int width)
	{
		borderDecorator.setLineWidth(width);
		setHorizontalSpacing(width);
		setVerticalSpacing(width);
	}

	public void setMinSize(int size)
	{
		minSize=size;
		// AUTO_FIT treats the column width as a minimum, and STRETCH_COLUMN_WIDTH widens the
		// columns to fill the row.
		setColumnWidth(minSize);
	}
}
