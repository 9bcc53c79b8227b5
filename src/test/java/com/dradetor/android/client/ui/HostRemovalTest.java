/*
 * Drives host removal through the home screen: remove is tapped, the confirm dialog answered, and
 * DataRemovalActivity run. With the host reachable, removal turns push off on the host, forgets
 * the host and hides the login panel; with the host stopped, the removal screen reports
 * fail_to_remove. homeWithHost leaves a signed-out home screen with one stored host, and
 * confirmRemoval plays the dialog result back by hand.
 */
package com.dradetor.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.dialog.AlertDialogActivity;
import com.dradetor.android.qhome.R;

import homehost.HomeHost;

/** Removing a stored host from the home screen, against the stand-in host. */
public class HostRemovalTest extends HostRun {

	/**
	 * Kept so confirmRemoval can pause the home screen and the test can resume it later.
	 */
	private ActivityController<HomeActivity> homeRun;
	private HomerClient client;

	/** A signed-in host with push on, then the home screen showing it (no current host). */
	private HomeActivity homeWithHost() throws Exception {
		client = addHost(new Events());
		client.setPushEnabled(true);
		// The push state time is set once the host has answered the push change, so closing before
		// that point would lose the change.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppController.getPreferences().getPushStateTime(client.getUuid()) > 0;
			}
		});
		client.close();
		AppController.getPreferences().runGuideUpgradeOnce();
		// Clears the current host, so the home screen shows the host picker rather than opening
		// the main screen.
		AppController.getPreferences().clearCurrent();
		homeRun = Robolectric.buildActivity(HomeActivity.class).setup();
		return homeRun.get();
	}

	/** Taps remove and confirms; returns the DataRemovalActivity the home screen starts. */
	private DataRemovalActivity confirmRemoval(HomeActivity home) {
		// Child 2 of the login panel holds the buttons; button 1 there is remove.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(R.id.layout_login)).getChildAt(2);
		buttons.getChildAt(1).performClick();
		Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
		AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, ask).setup().get();
		dialog.findViewById(R.id.button_positive).performClick();
		// Hands the dialog's result back to the home screen by hand, which then starts
		// DataRemovalActivity for a result.
		shadowOf(home).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent removal = shadowOf(home).getNextStartedActivityForResult().intent;
		// Pausing the home screen frees the foreground for the removal screen.
		homeRun.pause();
		return Robolectric.buildActivity(DataRemovalActivity.class, removal).setup().get();
	}

	@Test
	public void removedHostLeavesThePicker() throws Exception {
		HomeActivity home = homeWithHost();
		final DataRemovalActivity removal = confirmRemoval(home);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return removal.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(removal).getResultCode());
		// Removal has turned push off on the client and dropped every stored hid.
		assertFalse(client.isPushEnabled());
		assertTrue(AppController.getPreferences().getAllHids().isEmpty());
		homeRun.resume();
		assertEquals(View.GONE, home.findViewById(R.id.layout_login).getVisibility());
		// Push was turned off on the host before the removal ended: adding the host again hears it
		// (the host still knows this phone, so the key alone signs it in).
		final HomerClient again = AppController.getClient((UUID) null);
		Events events = new Events();
		again.hold(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.isAtLeast(HomerClient.State.CONNECTED);
			}
		});
		// The host still knows this phone, so signing in with the key and no other fields is
		// accepted.
		again.loginWithCode(host.key(), new JSONObject(), HomerClient.State.AUTHENTICATING);
		idleUntil(events.has("accepted"));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppController.getPreferences().getPushStateTime(again.getUuid()) > 0;
			}
		});
		// The host reports push as off for this phone, because removal turned it off before it
		// ended.
		assertFalse(AppController.getPreferences().isPushEnabled(again.getUuid()));
	}

	@Test
	public void unreachableHostShowsFailToRemove() throws Exception {
		HomeActivity home = homeWithHost();
		// With no host running, the removal cannot reach it.
		host.stop();
		final DataRemovalActivity removal = confirmRemoval(home);
		try {
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					Intent next;
					// Reads every activity the removal screen has started, looking for a message
					// dialog holding fail_to_remove.
					while ((next = shadowOf(removal).getNextStartedActivity()) != null) {
						if (Integer.valueOf(R.string.fail_to_remove).equals(
								next.getSerializableExtra(IntentExtras.messageExtra))) {
							return true;
						}
					}
					return false;
				}
			});
		} finally {
			// The host was stopped above, so it is started again on both of its ports, whatever
			// the outcome.
			host = HomeHost.start(8886, 8887);
		}
	}
}
