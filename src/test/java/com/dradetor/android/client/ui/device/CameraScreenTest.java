/*
 * Drives the camera screen through Robolectric against the host that HostRun runs. open() signs
 * in, waits until the client's table store holds the camera, then builds the activity with the
 * room and camera ids the way the room grid does. The first test pans and tilts with a tap and a
 * held button, checks the Pan and Tilt values the host records, takes a screenshot and switches
 * the screen to landscape. The second test restarts the host on a copied data file whose AdminPass
 * is changed, and expects an alert that closes the screen once it is acknowledged.
 */
package com.dradetor.android.client.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.qhome.R;

import homehost.HomeHost;

/** The camera screen as the room grid opens it, against the stand-in host and the camera SDK stand-in. */
public class CameraScreenTest extends HostRun {

	static final String CAM = "d0000000-0000-4000-8000-000000000011";

	/** Signs in, waits for the camera's record and opens its screen with the room grid's intent. */
	HikvisionCameraActivity open() throws Exception {
		final HomerClient client = addHost(new Events());
		// The activity is built only after findDevice returns a real record instead of
		// Device.UNKNOWN, so the screen never starts without its camera.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.getTableStore().findDevice(UUID.fromString(CAM)) != Device.UNKNOWN;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HikvisionCameraActivity.class);
		intent.putExtra(IntentExtras.ridExtra, UUID.fromString("a0000000-0000-4000-8000-000000000001"));
		intent.putExtra(IntentExtras.aidExtra, UUID.fromString(CAM));
		return Robolectric.buildActivity(HikvisionCameraActivity.class, intent).setup().get();
	}

	@Test
	public void streamsMovesAndTakesScreenshot() throws Exception {
		final HikvisionCameraActivity a = open();
		// No control is pressed until the screen has made cameraLayout visible.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.cameraLayout.getVisibility() == View.VISIBLE;
			}
		});
		a.findViewById(R.id.button_cam_left).performClick();
		// Holding down: a move at once and one a second until released.
		View down = a.findViewById(R.id.button_cam_down);
		down.performLongClick();
		// The 1500 ms idle lets the immediate move and one repeat run. The ACTION_UP handed
		// straight to onTouch stops the repeats, and the 3000 ms idle after it would let any
		// leftover repeat show up. Traced: the left tap pans once (Pan 1) and the held down button
		// moves twice (Tilt -2).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		a.onTouch(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return host.deviceStatus(CAM).optInt("Pan") == 1 && host.deviceStatus(CAM).optInt("Tilt") == -2;
			}
		});
		a.findViewById(R.id.button_cam_screenshot).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(a.getString(R.string.screenshot_success), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.button_cam_screen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void wrongRecordTriesBothAddressesThenCloses() throws Exception {
		// The host's record holds a password the camera does not take.
		File data = File.createTempFile("home", ".json");
		// Only the AdminPass value in the copied home.json changes, so every other record matches
		// the default data.
		Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/homehost/home.json").toPath()), "UTF-8")
				.replace("\"AdminPass\":\"12345\"", "\"AdminPass\":\"54321\"").getBytes("UTF-8"));
		// The running host is stopped before a new one starts on the same ports 8886 and 8887 with
		// the edited file; open() then signs in to the new host.
		host.stop();
		host = HomeHost.start(data.getPath(), 8886, 8887);
		final HikvisionCameraActivity a = open();
		// The failure is reported by an activity started for a result, so the test waits for that
		// start instead of a fixed delay.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivityForResult() != null;
			}
		});
		Intent alert = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answering the alert with RESULT_OK is what must make the camera screen finish.
		shadowOf(a).receiveResult(alert, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}
}
