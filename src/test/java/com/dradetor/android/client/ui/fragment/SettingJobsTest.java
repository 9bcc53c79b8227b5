/*
 * Drives Main's Setting screen end to end under Robolectric, against the host that HostRun
 * supplies. Each test signs in through openSetting, clicks a button or toggle, then waits with
 * idleUntil until the host's answer shows in the views, the preferences or the client state.
 * Screens started for a result are built by hand in openNext, which pauses Main and keeps the new
 * controller in shownRun so a test can recreate or destroy it. openSetting fills the fields that
 * button, authenticated and openNext read, so it must run first; the progress-dialog test fills
 * them directly instead.
 */
package com.dradetor.android.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.HomeActivity;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.client.ui.SingleFragmentBaseActivity;
import com.dradetor.android.client.ui.adapter.MainMenuItem;
import com.dradetor.android.client.ui.adapter.MainMenuAdapter.ItemType;
import com.dradetor.android.client.ui.dialog.ProgressDialogActivity;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.qhome.R;

/** The jobs of Main → Setting, run against the stand-in host. */
public class SettingJobsTest extends HostRun {

	/**
	 * The signed-in client that addHost returns; authenticated and the assertions read its mode,
	 * state and address.
	 */
	private HomerClient client;
	private MainActivity main;
	private SettingFragment setting;
	/**
	 * Kept so openNext can pause Main before the next screen resumes on top of it.
	 */
	private ActivityController<MainActivity> mainRun;
	/**
	 * Controller of the last screen openNext built; tests recreate or destroy that screen through
	 * it.
	 */
	private ActivityController<SingleFragmentBaseActivity> shownRun;

	/** Signs in, runs the launcher into Main, and picks Setting in the drawer. */
	private void openSetting() throws Exception {
		// addHost yields the client the app will use, with an Events listener that records what it
		// hears.
		client = addHost(new Events());
		// Called before the launcher is built, so its one-time guide upgrade has already run.
		AppController.getPreferences().runGuideUpgradeOnce();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Main is built from the intent the launcher started, so it gets whatever extras the
		// launcher put there.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		mainRun = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = mainRun.get();
		// authenticated(false) also needs isLocal() to be false, so this waits for a remote, not
		// LAN, sign-in.
		idleUntil(authenticated(false));
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.list_mainmenu);
		ExpandableListAdapter adapter = menu.getExpandableListAdapter();
		// Walks every group and child instead of a fixed position, so the Setting row is found
		// wherever the menu puts it; every matching row gets a click.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object row = adapter.getChild(g, c);
				if (row instanceof MainMenuItem && ((MainMenuItem) row).type == ItemType.SETTING) {
					main.onChildClick(menu, null, g, c, 0);
				}
			}
		}
		// Runs the posted fragment transaction so frame_main holds the SettingFragment before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		setting = (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	/** Runs the fragment screen started for a result, pausing Main under it. */
	private Activity openNext(Activity from) throws Exception {
		// startedFrom drops queued starts that carry no fragment extra, so after this wait the
		// head of the queue is the fragment screen.
		idleUntil(startedFrom(from));
		Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
		// Only Main is paused, because its controller is the only one kept; a screen opened from
		// another screen is left as it is.
		if (from == main) {
			mainRun.pause();
		}
		shownRun = Robolectric.buildActivity(SingleFragmentBaseActivity.class, next).setup();
		Activity shown = shownRun.get();
		// Lets the new screen's fragment attach and lay out before tests look up its views.
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	/** True once the activity started a fragment screen (other starts, e.g. dialogs, are skipped). */
	private static Callable<Boolean> startedFrom(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				IntentForResult next;
				// Pops each pending start without the fragment extra until a fragment-screen start
				// sits at the head or the queue is empty; a progress dialog queued first is thrown
				// away here.
				while ((next = shadowOf(activity).peekNextStartedActivityForResult()) != null
						&& !next.intent.hasExtra(IntentExtras.fragmentExtra)) {
					shadowOf(activity).getNextStartedActivityForResult();
				}
				return next != null;
			}
		};
	}

	/** The next activity the app started that matches an action or a class name, skipping others. */
	private static Intent started(String what) {
		Intent next;
		// Consumes the app's starts in order, so each call discards the non-matching starts and
		// the match itself; a later call only sees starts queued after it.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Matches an implicit action such as ACTION_VIEW or an explicit component's class
			// name; the null check covers implicit intents, which have no component.
			if (what.equals(next.getAction()) || next.getComponent() != null
					&& what.equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		// Null when no queued start matches, which lets callers poll this inside idleUntil.
		return null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/** Signs a new client in with the host key and this password; true when the host accepts it. */
	private boolean signsInWith(String password) throws Exception {
		// A second client used only to test the password; hold attaches events so the host's
		// verdict can be read.
		final HomerClient fresh = AppController.getClient((UUID) null);
		final Events events = new Events();
		fresh.hold(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fresh.isAtLeast(HomerClient.State.CONNECTED);
			}
		});
		// Logs in with the host key and the SHA-512 hex of the password, never the plain text,
		// plus an empty JSON object.
		fresh.login(host.key(), Crypto.sha512Hex(password), new JSONObject(), HomerClient.State.LOGGINGIN);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Either verdict ends the wait, so a wrong password returns false instead of
				// waiting forever.
				return events.heard.contains("accepted") || events.heard.contains("rejected");
			}
		});
		return events.heard.contains("accepted");
	}

	private Callable<Boolean> authenticated(final boolean lan) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both checks must hold: with lan true it passes only after the client has
				// reconnected locally and authenticated again.
				return client.isLocal() == lan && client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		};
	}

	private Button button(int id) {
		// Searches the SettingFragment's own view, so openSetting must have run.
		return (Button) setting.getView().findViewById(id);
	}

	@Test
	public void hostnameShowsTheNewName() throws Exception {
		openSetting();
		button(R.id.button_hostname).performClick();
		// The hostname editor is a dialog screen started for a result; the test answers it with
		// result code 2 and the new name as content.
		Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(dialog, 2, new Intent().putExtra(IntentExtras.contentExtra, "Cabin"));
		// The rename goes through the host, so the button text is polled until it reads Cabin.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Cabin".equals(button(R.id.button_hostname).getText().toString());
			}
		});
	}

	@Test
	public void lanModeSwitchesToTheLanAddressAndBack() throws Exception {
		openSetting();
		ToggleButton lan = (ToggleButton) setting.getView().findViewById(R.id.toggle_lanmode);
		// Checking the toggle reconnects over LAN; the wait below needs isLocal() true and
		// AUTHENTICATED.
		lan.setChecked(true);
		idleUntil(authenticated(true));
		assertEquals("127.0.0.1", client.getHost());
		// In LAN mode the hostname button opens a message dialog instead of the editor, and its
		// message extra is the resource id not_avail_in_lan.
		button(R.id.button_hostname).performClick();
		assertEquals(R.string.not_avail_in_lan, shadowOf(main).getNextStartedActivityForResult().intent
				.getSerializableExtra(IntentExtras.messageExtra));
		lan.setChecked(false);
		idleUntil(authenticated(false));
	}

	@Test
	public void pushSwitchFollowsTheHost() throws Exception {
		openSetting();
		final ToggleButton push = (ToggleButton) setting.getView().findViewById(R.id.toggle_push);
		push.setChecked(true);
		// On then off at once: the wait needs a recorded push state time and push disabled in
		// preferences, so the last change must be the one that is kept.
		push.setChecked(false);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppController.getPreferences().getPushStateTime(client.getUuid()) > 0
						&& !AppController.getPreferences().isPushEnabled(client.getUuid());
			}
		});
		// Client and toggle must both agree with the state the host stored.
		assertTrue(!client.isPushEnabled() && !push.isChecked());
		push.setChecked(true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppController.getPreferences().isPushEnabled(client.getUuid());
			}
		});
		assertTrue(client.isPushEnabled() && push.isChecked());
	}

	@Test
	public void modifyPasswordNeedsTheOldOne() throws Exception {
		openSetting();
		button(R.id.button_reset_password).performClick();
		Activity screen = openNext(main);
		type(screen, R.id.edit_modify_password_old, "homehost1");
		type(screen, R.id.edit_modify_password_new, "newpass12");
		// Confirm differs from new by one character, so Done must stay disabled.
		type(screen, R.id.edit_modify_password_confirm, "newpass1");
		// Idles so the text watchers and menu invalidation run before the Done item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!shadowOf(screen).getOptionsMenu().findItem(R.id.menuitem_done).isEnabled());
		type(screen, R.id.edit_modify_password_confirm, "newpass12");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.menuitem_done).isEnabled());
		shadowOf(screen).clickMenuItem(R.id.menuitem_done);
		idleUntil(finishing(screen));
		// A fresh login with the new password shows the change reached the host.
		assertTrue(signsInWith("newpass12"));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		openSetting();
		button(R.id.button_reset_password).performClick();
		Activity modify = openNext(main);
		modify.findViewById(R.id.button_modify_forget_pass).performClick();
		Activity sms = openNext(modify);
		// Resend is not clickable just after the code was sent.
		assertTrue(!sms.findViewById(R.id.button_account_resend).isClickable());
		// One character short of the host's code, so Next must stay unclickable.
		type(sms, R.id.edit_account_code, host.lastSmsCode().substring(1));
		assertTrue(!sms.findViewById(R.id.button_account_code_next).isClickable());
		type(sms, R.id.edit_account_code, host.lastSmsCode());
		sms.findViewById(R.id.button_account_code_next).performClick();
		Activity reset = openNext(sms);
		type(reset, R.id.edit_account_reset_password_new, "smspass12");
		type(reset, R.id.edit_account_reset_password_confirm, "smspass12");
		shadowOf(reset).clickMenuItem(R.id.menuitem_done);
		idleUntil(finishing(reset));
		// Signing in with the SMS-reset password shows the host stored it.
		assertTrue(signsInWith("smspass12"));
	}

	/** Settings → unregister → the SMS code → confirm. */
	private void confirmUnregister() throws Exception {
		// Unregister starts from the Setting screen, then the SMS code screen, then the confirm
		// screen.
		openSetting();
		button(R.id.button_unregister).performClick();
		Activity sms = openNext(main);
		type(sms, R.id.edit_account_code, host.lastSmsCode());
		sms.findViewById(R.id.button_account_code_next).performClick();
		openNext(sms).findViewById(R.id.button_unregister_confirm).performClick();
	}

	@Test
	public void unregisterForgetsThisPhone() throws Exception {
		confirmUnregister();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return started(HomeActivity.class.getName()) != null;
			}
		});
		// A null current hid means the phone no longer remembers this host.
		assertEquals(null, AppController.getPreferences().getCurrentHid());
	}

	/** Leaving the confirm screen before the host answers: the answer still ends in home. */
	@Test
	public void unregisterAnsweredAfterLeavingTheScreen() throws Exception {
		confirmUnregister();
		// Destroys the confirm screen before idling, so the host answers with no screen to take
		// the answer; the launcher must still start.
		shownRun.pause().stop().destroy();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return started(HomeActivity.class.getName()) != null;
			}
		});
	}

	/** A screen recreated by the system (e.g. on rotation) shows the fragment it gets back, once. */
	@Test
	public void recreatedAboutScreenShowsOneFragment() throws Exception {
		openSetting();
		button(R.id.button_about).performClick();
		openNext(main);
		// recreate saves and restores the activity, so a fragment added again on top of the
		// restored one would make the count 2.
		shownRun.recreate();
		assertEquals(1, shownRun.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void updateAboutAndSwitchUser() throws Exception {
		// The home offers a newer app, so the host sends version info with OK.
		restartHost(new JSONObject().put("Version", "99"));
		openSetting();
		// Enabled because restartHost made the host report a newer version.
		assertTrue(button(R.id.button_update).isEnabled());
		button(R.id.button_update).performClick();
		// Update opens update_url through ACTION_VIEW.
		assertEquals(main.getString(R.string.update_url), started(Intent.ACTION_VIEW).getDataString());
		button(R.id.button_about).performClick();
		assertEquals(AboutFragment.class,
				started(SingleFragmentBaseActivity.class.getName())
						.getSerializableExtra(IntentExtras.fragmentExtra));
		// Switch user must start the launcher, clear the current hid and close the client.
		button(R.id.button_switch).performClick();
		assertTrue(started(HomeActivity.class.getName()) != null);
		assertEquals(null, AppController.getPreferences().getCurrentHid());
		assertEquals(HomerClient.State.CLOSED, client.getState());
	}

	@Test
	public void progressDialogOffersLanModeAndSwitchUser() throws Exception {
		client = addHost(new Events());
		// Closed before Main starts, so Main has to connect it and queues a progress dialog.
		client.close();
		AppController.getPreferences().runGuideUpgradeOnce();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// started takes Main's intent off the queue; the dialog's start is still queued after it.
		main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class.getName())).setup().get();
		// Main connects the closed client: its progress dialog offers LAN mode and switch user.
		String dialogClass = ProgressDialogActivity.class.getName();
		Activity dialog = Robolectric.buildActivity(ProgressDialogActivity.class, started(dialogClass)).setup().get();
		assertEquals(main.getString(R.string.setting_label_lanmode),
				((Button) dialog.findViewById(R.id.button_positive)).getText().toString());
		// The positive button reconnects in LAN mode, which the wait below checks.
		dialog.findViewById(R.id.button_positive).performClick();
		idleUntil(authenticated(true));
		client.close();
		// A remote reconnect queues a fresh progress dialog for testing the negative, switch-user,
		// button.
		client.connect(false);
		dialog = Robolectric.buildActivity(ProgressDialogActivity.class, started(dialogClass)).setup().get();
		dialog.findViewById(R.id.button_negative).performClick();
		assertTrue(started(HomeActivity.class.getName()) != null);
		assertEquals(null, AppController.getPreferences().getCurrentHid());
	}
}
