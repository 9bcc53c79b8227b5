/*
 * Layout that keeps the intrinsic aspect ratio of a drawable given by the ratioBackground
 * attribute. onMeasure fits the largest box of that ratio into the offered size, onDraw stretches
 * the drawable over that box, and each child gets a region set by fractional insets from its
 * RatioLayoutParams. Children are measured AT_MOST that region but laid out to fill it.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.android.qhome.R;

public class RatioLayout extends ViewGroup {

    private final float aspectRatio;
    private final Drawable backgroundDrawable;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; without this the background drawable would never be
        // drawn.
        setWillNotDraw(false);

        // The ratioBackground attribute must be set, because the drawable is used to compute the
        // aspect ratio below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        backgroundDrawable = array.getDrawable(R.styleable.RatioLayout_ratioBackground);
        array.recycle();

        // For example, a 400x300 drawable gives an aspect ratio of about 1.333.
        aspectRatio = (float) backgroundDrawable.getIntrinsicWidth() /
                backgroundDrawable.getIntrinsicHeight();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Requiring RatioLayoutParams ensures the casts in onMeasure and onLayout always succeed.
        return p instanceof RatioLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RatioLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converted params keep only width and height; all four insets stay 0, so the child fills
        // the whole layout.
        return new RatioLayoutParams(p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are reset on every draw so the drawable always matches the current measured size.
        backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = getMeasuredWidth(), h = getMeasuredHeight();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                RatioLayoutParams params = (RatioLayoutParams) child.getLayoutParams();
                // Right and bottom are measured inward from the far edge. For example, with w
                // 1000, left 0.1 and right 0.2, the child spans x 100 to 800.
                child.layout(Math.round(params.left * w),
                        Math.round(params.top * h),
                        Math.round((1 - params.right) * w),
                        Math.round((1 - params.bottom) * h));
            }
        }
        // Requests a redraw so the background follows any size change from this layout pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Only the sizes are read; the spec modes are ignored.
        int h = MeasureSpec.getSize(heightMeasureSpec);
        float ratio = (float) w / h;
        // For example, with 1000x500 offered and a ratio of 1.333: 2 > 1.333, so the width shrinks
        // to 667 and the height stays 500; a taller area instead keeps the width and shrinks the
        // height.
        if (ratio > aspectRatio) {
            w = Math.round(h * aspectRatio);
        } else {
            h = Math.round(w / aspectRatio);
        }

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            RatioLayoutParams params = (RatioLayoutParams) child.getLayoutParams();
            // For example, w 667 with left 0.1 and right 0.2 gives a width limit of round(466.9) =
            // 467.
            int childWidth = Math.round(w * (1 - (params.left + params.right)));
            int childHeight = Math.round(h * (1 - (params.top + params.bottom)));
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
        }

        // EXACTLY specs make the base implementation set the measured size to the fitted w and h.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

}
