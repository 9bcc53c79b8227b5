/*
 * Checks push binding and alert notifications. alert sends the same MESSAGE broadcast the push
 * service sends and runs the main looper so the receiver acts, and shown reads what the
 * notification manager is showing. Alerts turn into notifications only while no client for that
 * host is connected; repeats add to one notification's count, and dismissing it or signing back in
 * to the host clears it.
 */
package com.dradetor.android.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.client.ui.fragment.SecurityFragment;
import com.dradetor.android.qhome.R;

/** Push binding and alerts through the push service stand-in, against the stand-in host. */
public class PushJobsTest extends HostRun {

	/**
	 * The single application every broadcast and notification in these tests goes through.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** Delivers an alert to the app the way the push service does: a MESSAGE broadcast. */
	void alert(UUID host, int type, String item) throws Exception {
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
				new JSONObject().put("TYPE", type).put("DATA", item).put("HOST", host.toString()).toString());
		app.sendBroadcast(intent);
		// The receiver runs on the main looper, so it must idle before anything can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Notification> shown() {
		// Every notification currently shown, taken from Robolectric's shadow of the notification
		// manager.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void bindSendsPushIdsToHost() throws Exception {
		HomerClient client = addHost(new Events());
		AppController.startPush(false); // as the launcher does at start
		client.setPushEnabled(true); // the settings switch
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.lastPushInfo() != null;
			}
		});
		Intent bind = null;
		// Keeps the last RECEIVE broadcast, which holds the user and channel ids the app sent to
		// the host.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (PushMessageReceiver.ACTION_RECEIVE.equals(i.getAction()))
				bind = i;
		JSONObject sent = host.lastPushInfo();
		// OPTION 1 is what the host gets when push is turned on.
		assertEquals(1, sent.getInt("OPTION"));
		assertEquals(bind.getStringExtra(PushMessageReceiver.EXTRA_USER_ID), sent.getString("USERID"));
		assertEquals(bind.getStringExtra(PushMessageReceiver.EXTRA_CHANNEL_ID), sent.getString("CHANNELID"));
	}

	@Test
	public void alertNotifiesOnlyWhenNotConnected() throws Exception {
		HomerClient client = addHost(new Events());
		UUID hid = client.getUuid();
		// The client is still connected, so no notification appears.
		alert(hid, 10, "Smoke sensor");
		assertEquals(0, shown().size());
		client.close();
		// Two alerts after close: both go to one notification rather than two.
		alert(hid, 10, "Smoke sensor");
		alert(hid, 10, "Smoke sensor");
		assertEquals(1, shown().size());
		Notification n = shown().get(0);
		assertEquals(app.getString(R.string.notify_detected), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Smoke sensor", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification counts both alerts, and its sound is the app's alarm resource.
		assertEquals(2, n.number);
		assertTrue(n.sound.toString().endsWith("/" + R.raw.alarm));
	}

	@Test
	public void tapOpensSecurityAndDismissFreesSlot() throws Exception {
		final HomerClient client = addHost(new Events());
		UUID hid = client.getUuid();
		client.close();
		alert(hid, 9, "Front door");
		alert(hid, 9, "Front door");
		// Sending the delete intent, as a swipe-away does, removes the notification and frees its
		// slot.
		shown().get(0).deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shown().size());
		alert(hid, 9, "Front door");
		assertEquals(0, shown().get(0).number); // a fresh slot: no repeat count

		// The tap's last saved intent is the one that starts MainActivity, and the main screen
		// opens on the Security section.
		Intent[] tap = shadowOf(shown().get(0).contentIntent).getSavedIntents();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SecurityFragment);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppController.getClient().isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		});
		main.pause().resume(); // back on the host's screen once signed in: its alerts are cleared
		assertEquals(0, shown().size());
	}

	/** An alert without a host id is dropped, and the receiver lives on. */
	@Test
	public void alertWithoutHostIsDropped() throws Exception {
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new JSONObject().put("TYPE", 10).put("DATA", "Smoke sensor").toString());
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// The message has no HOST, so nothing is shown, and the test ends without the broadcast
		// throwing.
		assertEquals(0, shown().size());
	}
}
