/*
 * A ScrollView that shows its children as fixed-height option rows. The label is drawn at the left
 * by this view, and the child widget is right-aligned and centred vertically in its row. Children
 * passed to addView are moved into an inner OptionListContentView. getChildAt and getChildCount
 * are overridden to list the container's children after the ScrollView's own direct children, so
 * each loop here starts at super.getChildCount(). Rows are span = rowHeight + divider width apart,
 * and divider lines are drawn by a GridDecorator.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.dradetor.android.qhome.R;

public class OptionListLayout extends ScrollView {
    private final int rowHeight, leftPadding, rightPadding, itemPadding;
    private final float textCenterOffset;
    private final OptionListContentView container;
    private final Paint textPaint;

    final GridDecorator divider;
    int dividerStyle;

    public OptionListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.OptionListLayout, 0, 0);
        rowHeight = ta.getDimensionPixelSize(R.styleable.OptionListLayout_optionRowHeight, 48);
        leftPadding = ta.getDimensionPixelSize(R.styleable.OptionListLayout_optionLeftPadding, 0);
        rightPadding = ta.getDimensionPixelSize(R.styleable.OptionListLayout_optionRightPadding, 0);

        divider = new GridDecorator(false);
        divider.setLineWidth(ta.getDimensionPixelSize(R.styleable.OptionListLayout_optionDividerWidth, 2));
        divider.setLineColor(ta.getColor(R.styleable.OptionListLayout_optionDividerColor, Color.BLACK));

        itemPadding = ta.getDimensionPixelSize(R.styleable.OptionListLayout_optionItemPadding, 0);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(ta.getColor(R.styleable.OptionListLayout_optionTextColor,Color.BLACK));
        textPaint.setTextSize(ta.getDimension(R.styleable.OptionListLayout_optionTextSize,16));
        // Ascent is negative, so this is the offset from the baseline to the middle of the glyphs.
        // Example: ascent -15 and descent 4 give -5.5, and subtracting it from a row's centre puts
        // the text midline on that centre.
        textCenterOffset = (textPaint.ascent() + textPaint.descent()) / 2.0f;

        dividerStyle = ta.getInt(R.styleable.OptionListLayout_optionDividerStyle, 0);

        ta.recycle();
        container = new OptionListContentView(this, context);
        // container is already assigned here, so this call goes to the ScrollView itself rather
        // than into the container.
        addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    final int getSpan(){
        return rowHeight + divider.getLineWidth();
    }
    @Override
    public OptionListLayoutParams generateLayoutParams (AttributeSet attr){
         return new OptionListLayoutParams(getContext(), attr, itemPadding, textPaint);
    }

    protected OptionListLayoutParams createLayoutParams(ViewGroup.LayoutParams lp){
        return new OptionListLayoutParams(lp, itemPadding);
    }

    public void setDividerStyle(int style){
        dividerStyle = style;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params){
       // Only the container is a real ScrollView child; every other view becomes a row.
       if (child != container)
            container.addView(child, params);
        else
            super.addView(child, params);
    }

    @Override
    protected boolean checkLayoutParams (ViewGroup.LayoutParams params){
        // Only the option-row params type is accepted, so any other params go through
        // createLayoutParams before the child is added.
        return params instanceof OptionListLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams (ViewGroup.LayoutParams params){
        return createLayoutParams(params);
    }

    @Override
    public View getChildAt(int index) {
        int num = super.getChildCount();
        return index < num ? super.getChildAt(index) :
                container.getChildAt(index - num);
    }

    @Override
    public int getChildCount(){
        int num = super.getChildCount();
        // Guards the time during construction before the container field is set.
        return container != null ? num + container.getChildCount() : num;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int span = getSpan();
        // The grid covers one row more than the container holds, and GONE children are counted
        // too.
        divider.drawGridWithInset(canvas,
                (container.getChildCount() + 1) * span, span,dividerStyle);

        int offset = super.getChildCount();
        int num = 0;
        View v;
        while (offset < getChildCount()){
            v = getChildAt(offset);
            if (v.getVisibility() != GONE) {
                OptionListLayoutParams lp =
                        (OptionListLayoutParams) v.getLayoutParams();
                // Labels are drawn only for children that are not GONE, and num counts only drawn
                // rows, so hidden rows leave no gap. Example: span 50 and rowHeight 48 put row 2's
                // label midline at 124.
                float y = num * span + (float)rowHeight / 2 - textCenterOffset;
                canvas.drawText(lp.label, leftPadding, y, textPaint);
                num++;
            }
            offset++;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
        int offset = super.getChildCount();
        int num = 0;
        View v;
        int span = getSpan();
        while (offset < getChildCount()){
            v = getChildAt(offset);
            if ( v.getVisibility() != GONE) {
                OptionListLayoutParams lp =
                    (OptionListLayoutParams) v.getLayoutParams();
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
                // Each child hugs the right edge and is centred vertically within its row, in the
                // content view's coordinates, which start at 0 whatever this view's position.
                int right = r - l - rightPadding - lp.rightMargin;
                // Example: a row width of 400, rightPadding 16 and no margin give right = 384; a
                // child 30 high in a 48-pixel row gets top = num * 50 + 9.
                int top = num * span + (rowHeight - height) / 2 + lp.topMargin;
                v.layout(right - width, top, right, top + height);
                num++;
            }
            offset++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The ScrollView measures first, and then each row child is measured again against its
        // row's space.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int offset = super.getChildCount();
        View v;
        while (offset < getChildCount()){
            v = getChildAt(offset);
            OptionListLayoutParams lp =
                    (OptionListLayoutParams) v.getLayoutParams();

            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - (leftPadding + rightPadding);
            // When the params are not enabled, the label width and item padding are also taken
            // from the width available to the child.
            if (!lp.enabled){
                maxWidth = maxWidth - lp.textWidth - lp.padding;
            }//right child must be resized to fit space
            maxWidth = maxWidth - lp.leftMargin - lp.rightMargin;
            int maxHeight = rowHeight - lp.topMargin - lp.bottomMargin;
            int widthSpec;
            int heightSpec;

            // MATCH_PARENT fills the available row space exactly, WRAP_CONTENT may use up to it,
            // and a fixed size is used as given.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthSpec = MeasureSpec.EXACTLY;
            }
            else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthSpec = MeasureSpec.AT_MOST;
             }
            else {
                maxWidth = lp.width;
                widthSpec = MeasureSpec.EXACTLY;
            }

            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.EXACTLY;
            }
            else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.AT_MOST;
            }
            else {
                maxHeight = lp.height;
                heightSpec = MeasureSpec.EXACTLY;
            }

            v.measure(MeasureSpec.makeMeasureSpec(maxWidth,widthSpec),
                    MeasureSpec.makeMeasureSpec(maxHeight,heightSpec));
            offset++;
        }
    }
}
