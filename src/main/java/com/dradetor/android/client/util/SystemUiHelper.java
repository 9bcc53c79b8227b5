/*
 * Switches an activity between fullscreen and normal display. From Honeycomb on, it edits the
 * decor view's system UI flags, adding hide-navigation, fullscreen and sticky immersive only on
 * the API levels that define them. Before Honeycomb it toggles the window's FLAG_FULLSCREEN. The
 * action bar is then hidden or shown to match.
 */
package com.dradetor.android.client.util;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public class SystemUiHelper {

	public static void setFullscreen(Activity activity, boolean enable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Starts from the current flags so that bits other than those toggled here are kept.
			int status = activity.getWindow().getDecorView()
					.getSystemUiVisibility();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				status = enable ? status | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						: status & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				status = enable ? status | View.SYSTEM_UI_FLAG_FULLSCREEN
						: status & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				status = enable ? status
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : status
						& ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			activity.getWindow().getDecorView().setSystemUiVisibility(status);
		} else {
			WindowManager.LayoutParams attr = activity.getWindow()
					.getAttributes();
			if (enable) {
				attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				attr.flags = attr.flags
						& ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
			activity.getWindow().setAttributes(attr);
		}
		// Errors here are swallowed, for example the NullPointerException raised when the activity
		// has no action bar.
		try {
			if (activity instanceof AppCompatActivity) {
				if (enable) {
					((AppCompatActivity) activity).getSupportActionBar()
							.hide();
				} else {
					((AppCompatActivity) activity).getSupportActionBar()
							.show();
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (enable) {
					activity.getActionBar().hide();
				} else {
					activity.getActionBar().show();
				}
			}
		} catch (Exception ignored) {
		}
	}
}
