/*
 * Draws a ring of maxValue equal segments spread from startAngle to endAngle, fills the first
 * value of them with the active colour, and lets a drag around the ring set that value. The
 * constructor reads the styled attributes and works out the segment, gap and step angles once.
 * onDraw builds a single segment shape and rotates the canvas to stamp it once per step.
 * onTouchEvent turns each touch point into an angle, starts tracking only when the press lands on
 * the ring, sets the value while tracking, and reports changes and the release to the listener.
 * onMeasure keeps the view square.
 */
package com.dradetor.android.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradetor.android.qhome.R;

public class ArcDialView extends View
{
	private final int maxValue;
	/**
	 * Angles are in degrees, clockwise from the positive x axis, matching both Canvas arcs and
	 * atan2 in screen coordinates.
	 */
	private final float startAngle, endAngle, angleRange, segmentAngle, gapAngle, stepAngle, trackWidthRatio;
	private final Paint activePaint, inactivePaint;
	private Path arcPath;
	private RectF outerRect, innerRect;
	private int value;
	private boolean tracking;
	private ArcDialListener trackingListener;

	public ArcDialView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a=context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcDialView, 0, 0);

		maxValue=a.getInt(R.styleable.ArcDialView_arcMax, 100);
		// The default value is half of maxValue, so half the segments start filled.
		setValue(a.getInt(R.styleable.ArcDialView_arcValue, maxValue/2));
		startAngle=a.getFloat(R.styleable.ArcDialView_arcStartAngle, 0);
		endAngle=a.getFloat(R.styleable.ArcDialView_arcEndAngle, 360);
		trackWidthRatio=a.getFloat(R.styleable.ArcDialView_arcTrackWidthRatio, 0.2f);
		float gapRatio=a.getFloat(R.styleable.ArcDialView_arcGapRatio, 2f/3f);

		Paint paint=new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		activePaint=new Paint(paint);
		activePaint.setColor(a.getColor(R.styleable.ArcDialView_arcActiveColor, 0xFF000000));

		inactivePaint=new Paint(paint);
		inactivePaint.setColor(a.getColor(R.styleable.ArcDialView_arcInactiveColor, 0xFF888888));

		a.recycle();
		// Each step is one segment with half a gap on either side
		angleRange=endAngle-startAngle;
		// The range holds maxValue segments plus maxValue full gaps, where a gap is
		// segmentAngle/gapRatio. For example, with a range of 360, maxValue 100 and gapRatio 2/3,
		// the divisor is 100+150=250, giving a segment of 1.44, a half gap of 1.08 and a step of
		// 3.6, which is 360/100.
		segmentAngle=angleRange/(maxValue+maxValue/gapRatio);
		gapAngle=segmentAngle/gapRatio/2;
		stepAngle=segmentAngle+gapAngle*2;

		outerRect=new RectF();
		innerRect=new RectF();
		arcPath=new Path();
	}

	/**
	 * Shifts by whole turns until the angle is at least startAngle, then back while it exceeds
	 * endAngle. For a range under a full turn, an angle in the unused gap can end up below
	 * startAngle, and the callers' range checks then reject it.
	 */
	private float normalizeAngle(float angle)
	{
		while(angle<startAngle)
		{
			angle+=360;
		}

		while(angle>endAngle)
		{
			angle-=360;
		}

		return angle;
	}

	public int getValue()
	{
		return value;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Only the width is used, which relies on onMeasure making the view square. For example, a
		// width of 200 with ratio 0.2 gives radii 100 and 80.
		float outerRadius=getWidth()/2f, innerRadius=outerRadius-outerRadius*trackWidthRatio;

		outerRect.left=outerRect.top=-outerRadius;
		outerRect.right=outerRect.bottom=outerRadius;

		innerRect.left=innerRect.top=-innerRadius;
		innerRect.right=innerRect.bottom=innerRadius;

		// Outer arc forward, then inner arc back, makes one ring wedge that starts half a gap past
		// angle 0 and is centred on the origin.
		arcPath.rewind();
		arcPath.arcTo(outerRect, gapAngle, segmentAngle);
		arcPath.arcTo(innerRect, gapAngle+segmentAngle, -segmentAngle);
		arcPath.close();

		canvas.save();
		canvas.translate(getWidth()/2, getHeight()/2);
		for(int i=1; i<=maxValue; i++)
		{
			canvas.save();
			// Rotation puts segment i at its own step from startAngle. The half gap built into the
			// path leaves space on both sides.
			canvas.rotate(startAngle+stepAngle*(i-1), 0, 0);
			// Segments 1..value are active, so a value of 0 or less fills none, and a value at or
			// above maxValue fills all of them.
			canvas.drawPath(arcPath, i<=value?activePaint:inactivePaint);
			canvas.restore();
		}
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthSpec=MeasureSpec.getMode(widthMeasureSpec), width=MeasureSpec.getSize(widthMeasureSpec);
		int heightSpec=MeasureSpec.getMode(heightMeasureSpec), height=MeasureSpec.getSize(heightMeasureSpec);

		int dialSize, sizeSpec;

		// With equal modes the smaller size wins. Otherwise an exact width, or an at-most width
		// with an unspecified height, decides the size. The same spec then goes to both
		// dimensions.
		if(widthSpec==heightSpec)
		{
			dialSize=Math.min(width, height);
			sizeSpec=widthSpec;
		}

		else if(widthSpec== MeasureSpec.EXACTLY || (widthSpec== MeasureSpec.AT_MOST && heightSpec==0))
		{
			dialSize=width;
			sizeSpec=widthSpec;
		}

		else
		{
			dialSize=height;
			sizeSpec=heightSpec;
		}

		int dialSpec=MeasureSpec.makeMeasureSpec(dialSize, sizeSpec);
		super.onMeasure(dialSpec, dialSpec);
	}

	@SuppressLint("ClickableViewAccessibility") public boolean onTouchEvent(MotionEvent event)
	{
		boolean result=true;

		float centerX=getWidth()/2f, centerY=getHeight()/2f;
		float x=event.getX()-centerX, y=event.getY()-centerY;
		float distance=(float)Math.sqrt(x*x+y*y);
		// Touch angle in degrees, brought into the dial's angle range
		float angle=normalizeAngle((float)(Math.atan2(y, x)/Math.PI*180));

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The ring's radii are read from the rects set by the last onDraw.
				if(distance>=innerRect.right && distance<=outerRect.right && angle>=startAngle && angle<=endAngle)
				{
					tracking=true;
				}

			// ACTION_DOWN has no break, so a press on the ring falls into this case and sets the
			// value straight away.
			case MotionEvent.ACTION_MOVE:
				if(tracking && angle>=startAngle && angle<=endAngle)
				{
					// For example, with start 0, range 360, maxValue 100 and a touch at 90
					// degrees, the value becomes 25.
					setValue(Math.round((angle-startAngle)/angleRange*maxValue));

					if(trackingListener!=null)
					{
						trackingListener.onDialChanged(this, value);
					}
					return result;
				}
				break;

			// A parent that takes over the drag sends a cancel, which ends it as a release does.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if(tracking)
				{
					tracking=false;
					if(trackingListener!=null)
					{
						trackingListener.onDialReleased(this);
					}
					return result;
				}
				break;

			default:
				break;
		}

		// Events the dial does not handle get the default View handling.
		result=super.onTouchEvent(event);
		return result;
	}

	public void setOnDialTrackingListener(ArcDialListener listener)
	{
		trackingListener=listener;
	}

	/**
	 * The value is not clamped and the listener is not told.
	 */
	public void setValue(int value)
	{
		this.value=value;
		invalidate();
	}
}
