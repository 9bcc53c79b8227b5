/*
 * Robolectric test that drives the app's launch: start sets up HomeActivity, drains the main
 * looper, follows the activity it started through latest, then prints every visible non-empty text
 * with print and renders a 480 by 800 PNG with save.
 */
package com.dradetor.android.client;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.android.client.ui.HomeActivity;

/**
 * The app's start: runs HomeActivity as a launcher tap would (through the manifest's
 * Application), lets its first screen settle, prints the texts it shows and saves a screenshot
 * to target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Idling runs posted work, such as a redirect to another activity, before that activity is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Activity shown = latest();
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView());
		save(shown, new File("target/start.png"));
	}

	/** The activity the app last started (the guide on a fresh install), set up and resumed. */
	static Activity latest() throws Exception {
		// getNextStartedActivity takes the intent off the recorded queue, so a second call sees
		// the one after it.
		android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getNextStartedActivity();
		if (next == null) {
			// Nothing was started, so this returns a new HomeActivity that is built but not
			// created, not the instance set up in start.
			return Robolectric.buildActivity(HomeActivity.class).get();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void print(View view) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out explicitly at 480 by 800 pixels, so the drawing has
		// a known size whatever the emulated screen is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target if it is missing; mkdirs simply returns false when it already exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
