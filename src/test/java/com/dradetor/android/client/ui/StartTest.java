/*
 * Checks the first-run path: HomeActivity launching GuideActivity, the guide's pages following
 * flings and indicator radios, and how the guide leaves. Flings are built as touch-event streams
 * sent to the activity. The main looper is idled after each one so posted page changes run before
 * the asserts.
 */
package com.dradetor.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.dradetor.android.client.core.AppController;
import com.dradetor.android.qhome.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallOpensTheGuide() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Idling runs posted work before the application's started activities are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void guidePagesFollowFlingsAndRadiosAndTheLastPageLeaves() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		RadioGroup radios = guide.findViewById(R.id.group_indicator);
		// There is one radio per page, and the radio ids equal the page indexes, so two leftward
		// flings from page 0 check id 2.
		assertEquals(5, radios.getChildCount());
		fling(guide, -1);
		fling(guide, -1);
		assertEquals(2, radios.getCheckedRadioButtonId());
		fling(guide, 1);
		assertEquals(1, guide.currentPage);
		// Clicking the fifth radio jumps to the last page, index 4; a leftward fling there
		// finishes the guide.
		radios.getChildAt(4).performClick();
		assertEquals(4, guide.currentPage);
		fling(guide, -1);
		assertTrue(guide.isFinishing());
	}

	/** With a current host the guide hands over to Main and closes, so Back never returns to it. */
	@Test
	public void guideWithAHostOpensMainAndCloses() {
		// A current host id is what sends Back from the guide on to MainActivity.
		AppController.getPreferences().setCurrentHid(UUID.randomUUID());
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.onBackPressed();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** A fast horizontal swipe across the screen: direction -1 leftwards (next page), 1 rightwards. */
	private static void fling(GuideActivity guide, int direction) {
		long t = SystemClock.uptimeMillis();
		// The start point mirrors the direction. Leftwards (-1) starts at x 440 and moves 80 px
		// every 10 ms toward 40. Rightwards (1) starts at 40 and ends at 440. All points are at y
		// 400.
		float x = 240 - direction * 200;
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int i = 1; i <= 4; i++) {
			guide.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + direction * i * 80, 400, 0));
		}
		// The whole gesture covers 400 px in 50 ms.
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + direction * 400, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
