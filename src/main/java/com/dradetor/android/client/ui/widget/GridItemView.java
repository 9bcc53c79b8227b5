/*
 * Draws one device cell in a grid: an icon, a main text, an optional sub text, a status badge and
 * a battery badge. All the status icons share one ImageView. While setDown has set the down flag,
 * setAbnormal and setAlarmSet leave that badge alone so the down icon stays, but setSelected still
 * replaces it. updateBattery reads battery state from a Device.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.qhome.R;

public class GridItemView extends FrameLayout {
	private ImageView iconView;
	private ImageView statusView;
	private ImageView batteryView;
	private TextView mainTextView;
	private TextView subTextView;
	
	/**
	 * Black at alpha 127 of 255, about half opacity, laid over the icon while it is pressed.
	 */
	private static final int pressedFilterColor = Color.argb(127, 0, 0, 0);
	
	/**
	 * Level 0 gives low, 2 gives high and 3 gives full; 1 and any other value, negative or too
	 * large, give the normal icon.
	 */
	private static int batteryIconFor(int batteryLevel) {
		int resId;
		
		switch (batteryLevel) {
		case 0:
			resId = R.drawable.battery_low;
			break;
		case 2:
			resId = R.drawable.battery_high;
			break;
		case 3:
			resId = R.drawable.battery_full;
			break;
		default:
			resId = R.drawable.battery_normal;
			break;
		}
		
		return resId;
	}
	
	public GridItemView(Context context) {
		super(context);
		
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.view_griditem, this, true);
		
		iconView = (ImageView)findViewById(R.id.image_griditem_icon);
		
		mainTextView = (TextView)findViewById(R.id.text_griditem_main);
		subTextView = (TextView)findViewById(R.id.text_griditem_sub);
		
		statusView = (ImageView)findViewById(R.id.image_griditem_status);
		batteryView = (ImageView)findViewById(R.id.image_griditem_battery);
	}
	
	/**
	 * Set only by setDown; while true, abnormal and alarm updates keep the down badge.
	 */
	private boolean down = false;
	
	private void setStatusImage(boolean set, int resId) {
		// Clearing swaps in a transparent drawable and leaves the view's visibility as it was.
		statusView.setImageResource(set ? resId : android.R.color.transparent);
	}
	
	public void setAbnormal(boolean abnormal) {
		// The text color changes even while down; only the badge is held back.
		int colorId = abnormal ? R.color.griditem_text_color_abnormal : R.color.griditem_text_color;
		mainTextView.setTextColor(getContext().getResources().getColor(colorId));

		if (!down) {
			setStatusImage(abnormal, R.drawable.status_abnormal);
		}
	}
	
	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}
	
	public void setMainText(int resId) {
		mainTextView.setText(resId);
	}
	
	public void setMainText(CharSequence text) {
		mainTextView.setText(text);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		if (pressed) {
			// SRC_ATOP tints only the icon's opaque pixels, so its transparent areas stay clear.
			iconView.setColorFilter(pressedFilterColor, PorterDuff.Mode.SRC_ATOP);
		} else {
			iconView.clearColorFilter();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		setStatusImage(selected, R.drawable.status_selected);
	}
	
	public void setAlarmSet(boolean set) {
		if (!down) {
			setStatusImage(set, R.drawable.alarm_set);
		}
	}
	
	
	public void updateBattery(Device device, boolean fake) {
		// A null device, or one that is not charging, hides the badge with GONE.
		if (device != null && device.isCharging()) {
			int resId;
			// fake forces the full icon. Otherwise low battery wins over the level and shows the
			// charging icon; for example, charging, not low and level 2 shows battery_high.
			if (fake) {
				resId = R.drawable.battery_full;
			} else if (device.isLowBattery()) {
				resId = R.drawable.battery_charging;
			} else {
				resId = batteryIconFor(device.getBatteryLevel());
			}
			
			batteryView.setImageResource(resId);
			batteryView.setVisibility(View.VISIBLE);
		} else {
			batteryView.setVisibility(View.GONE);
		}
	}
	
	public void setBatteryStatus(Device device) {
		updateBattery(device, false);
	}
	
	public void setDown(boolean down) {
		this.down = down;
		setStatusImage(down, R.drawable.status_down);
	}
	
	public void setSubText(int resId) {
		// A resource id of 0 means no sub text, and the line collapses.
		if (resId == 0) {
			subTextView.setVisibility(View.GONE);
		} else {
			subTextView.setVisibility(View.VISIBLE);
			subTextView.setText(resId);
		}
	}
	
	public void setSubText(CharSequence text) {
		if (text == null) {
			subTextView.setVisibility(View.GONE);
		} else {
			subTextView.setVisibility(View.VISIBLE);
			subTextView.setText(text);
		}
	}
}
