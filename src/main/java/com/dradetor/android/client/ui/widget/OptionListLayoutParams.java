/*
 * Layout parameters for one option row: a label, a padding, the measured label width and an
 * enabled flag. They are read from XML attributes, or set to defaults when copied from other
 * parameters.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradetor.android.qhome.R;

public class OptionListLayoutParams extends FrameLayout.LayoutParams {
	public String label;
	public int padding;
	public int textWidth;
	public boolean enabled;
	
	public OptionListLayoutParams(Context context, AttributeSet attrs, int defaultWidth, Paint paint) {
		super(context, attrs);
		
		Theme theme = context.getTheme();
		TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.OptionListLayoutParams, 0, 0);
		label = a.getString(R.styleable.OptionListLayoutParams_optionLabel);
		if (label == null) {
			label = "";
		}
		
		// -1 marks the attribute as absent, so an unset padding falls back to defaultWidth.
		padding = a.getDimensionPixelSize(R.styleable.OptionListLayoutParams_optionPadding, -1);
		if (padding == -1) {
			padding = defaultWidth;
		}
		
		// Measured with the caller's paint; the empty default label measures 0.
		textWidth = (int)paint.measureText(label);
		enabled = a.getBoolean(R.styleable.OptionListLayoutParams_optionEnabled, false);
		
		a.recycle();
	}
	
	/**
	 * Copied parameters get an empty label, defaultWidth padding and an enabled flag left false.
	 */
	public OptionListLayoutParams(ViewGroup.LayoutParams source, int defaultWidth) {
		super(source);
		label = "";
		padding = defaultWidth;
		textWidth = 0;
	}
}
