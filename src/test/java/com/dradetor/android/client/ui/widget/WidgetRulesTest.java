/*
 * Lays out the music selection layout inside a parent that offsets it, then checks where its play
 * toggle ends up. Also checks that FloatRangeFormat lists temperature options from -20 to 50 in
 * tenths. Runs under Robolectric, so views measure and inflate without a device.
 */
package com.dradetor.android.client.ui.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.dradetor.android.client.ui.descriptor.format.FloatRangeFormat;
import com.dradetor.android.qhome.R;

/** Rules of the widgets the screens are built from, and of the trigger value lists. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	/**
	 * Both specs are EXACTLY, so v gets exactly width by height. Layout places it at the origin
	 * using the sizes that measure has just set.
	 */
	static void layOut(View v, int width, int height) {
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		v.layout(0, 0, width, height);
	}

	/** The music option list set off in its parent: rows keep to the content view's own corner. */
	@Test
	public void optionRowsSitInTheirContentView() {
		Activity a = Robolectric.setupActivity(Activity.class);
		FrameLayout parent = new FrameLayout(a);
		View list = a.getLayoutInflater().inflate(R.layout.activity_music_select, parent, false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The margins move the list away from the parent's corner. If the toggle's position were
		// taken from the parent instead of from the list, the asserts below would be off by 30 or
		// 40 px.
		lp.leftMargin = 30;
		lp.topMargin = 40;
		parent.addView(list, lp);
		layOut(parent, 480, 800);
		View toggle = list.findViewById(R.id.toggle_play_music);
		float dp = a.getResources().getDisplayMetrics().density; // the layout's rows: 56dp, right padding 16dp
		// Converts dp to px by adding 0.5 and truncating. At density 1.5, a 56dp row is 84 px and
		// 16dp of padding is 24 px.
		int rowHeight = (int) (56 * dp + 0.5f), pad = (int) (16 * dp + 0.5f);
		assertEquals(list.getWidth() - pad, toggle.getRight());
		// The toggle is centred vertically in its row: a 48 px toggle in an 84 px row has a top of
		// 18.
		assertEquals((rowHeight - toggle.getHeight()) / 2, toggle.getTop());
	}

	/** The home sensor's temperature options (as a trigger condition offers them) run in whole tenths to the greatest. */
	@Test
	public void floatOptionsAreWholeTenths() {
		Float[] options = new FloatRangeFormat(-20, 50, R.string.sensor_value_temperature).getOptions();
		// From -20 to 50 in steps of 0.1 is 70 / 0.1 + 1 = 701 options, with both ends included.
		assertEquals(701, options.length);
		// Float.toString must print exactly -19.9 and 50.0, so each option must be the float
		// nearest its tenth, with no error built up along the range.
		assertEquals("-19.9", Float.toString(options[1]));
		assertEquals("50.0", Float.toString(options[700]));
	}
}
