/*
 * A TextView that draws an indicator drawable along its top edge, centred at indicatorX, or at the
 * right edge minus the inset while indicatorX is negative. attachToMenuItem gives a menu item an
 * ImageView action view with the item's icon. On API 11 and up it also adds a click listener and a
 * layout-change listener, both built with this view. menuItem, indicatorX and fragmentId are
 * package-visible so those helpers can read or set them.
 */
package com.dradetor.android.client.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.qhome.R;

public class EmptyIndicatorView extends TextView {
    private Drawable indicatorDrawable;
    int indicatorX = -1;
    private Rect indicatorBounds;
    private int rightInset;
    int fragmentId = -1;
    MenuItem menuItem;
    /**
     * Built with this view and used as the click handler of the action view created in
     * attachToMenuItem.
     */
    private final View.OnClickListener clickListener;
    private View.OnLayoutChangeListener layoutChangeListener;

    public EmptyIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = new EmptyIndicatorClickListener(this);
        indicatorBounds = new Rect();

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EmptyIndicatorView, 0, 0);
        // The right inset defaults to 0.
        indicatorDrawable = ta.getDrawable(R.styleable.EmptyIndicatorView_indicatorDrawable);
        rightInset = ta.getDimensionPixelOffset(R.styleable.EmptyIndicatorView_indicatorInset, 0);
        ta.recycle();

        initLayoutListener();
    }

    @TargetApi(11)
    private void initLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            layoutChangeListener = new IndicatorLayoutListener(this);
    }

    @TargetApi(11)
    public void attachToMenuItem(MenuItem item){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            menuItem = item;
            ImageView view = new ImageView(getContext(),null, android.R.attr.actionButtonStyle);
            view.setImageDrawable(item.getIcon());
            view.setOnClickListener(clickListener);
            view.addOnLayoutChangeListener(layoutChangeListener);
            item.setActionView(view);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorDrawable != null) {
            int width = indicatorDrawable.getIntrinsicWidth();
            // Example: canvas width 480, inset 40 and drawable width 24 give x = 440 and bounds
            // from 428 to 452.
            int x = indicatorX < 0 ? canvas.getWidth() - rightInset : indicatorX;
            indicatorBounds.left = x - width / 2;
            indicatorBounds.right = indicatorBounds.left + width;
            // The top is placed at the top padding, so the drawable sits above any text that
            // starts below the padding.
            indicatorBounds.top = getPaddingTop();
            indicatorBounds.bottom = indicatorBounds.top +
                    indicatorDrawable.getIntrinsicHeight();
            indicatorDrawable.setBounds(indicatorBounds);
            indicatorDrawable.draw(canvas);
        }
    }

    public void setFragmentId(int id){
        fragmentId = id;
    }
}
