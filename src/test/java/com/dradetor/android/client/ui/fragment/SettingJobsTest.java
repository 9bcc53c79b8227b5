package com.dradetor.android.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.HomeActivity;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.client.ui.adapter.MenuItem2;
import com.dradetor.android.client.ui.adapter.MainMenuAdapter.ItemType;
import com.dradetor.android.qhome.R;

/** The jobs of Main → Setting, run against the stand-in host. */
public class SettingJobsTest extends HostRun {

	private HomerClient client;
	private MainActivity main;
	private SettingFragment setting;
	private org.robolectric.android.controller.ActivityController<MainActivity> mainRun;

	/** Signs in, runs the launcher into Main, and picks Setting in the drawer. */
	private void openSetting() throws Exception {
		client = addHost(new Events());
		AppController.getPreferences().runGuideUpgradeOnce();
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		mainRun = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = mainRun.get();
		idleUntil(authenticated());
		android.widget.ExpandableListView menu = (android.widget.ExpandableListView) main.findViewById(R.id.list_mainmenu);
		android.widget.ExpandableListAdapter adapter = menu.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object row = adapter.getChild(g, c);
				if (row instanceof MenuItem2 && ((MenuItem2) row).type == ItemType.SETTING) {
					main.onChildClick(menu, null, g, c, 0);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		setting = (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	/** Runs the screen the fragment or activity started for a result, pausing Main under it. */
	private android.app.Activity openNext(android.app.Activity from) {
		Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
		while (!next.hasExtra(IntentExtras.fragmentExtra)) {
			System.out.println("J9 skipped " + next);
			next = shadowOf(from).getNextStartedActivityForResult().intent;
		}
		if (from == main) {
			mainRun.pause();
		}
		android.app.Activity shown = Robolectric.buildActivity(com.dradetor.android.client.ui.SingleFragmentBaseActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	private static android.support.v4.app.Fragment fragmentOf(android.app.Activity activity) {
		return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}

	/** Signs a new client in with the host key and this password; true when the host accepts it. */
	private boolean signsInWith(String password) throws Exception {
		final HomerClient fresh = AppController.getClient((java.util.UUID) null);
		final Events events = new Events();
		fresh.hold(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fresh.isAtLeast(HomerClient.State.CONNECTED);
			}
		});
		fresh.login(host.key(), com.dradetor.android.client.util.Crypto.sha512Hex(password), new org.json.JSONObject(),
				HomerClient.State.LOGGINGIN);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events.heard.contains("accepted") || events.heard.contains("rejected");
			}
		});
		return events.heard.contains("accepted");
	}

	private Callable<Boolean> authenticated() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		};
	}

	private Button button(int id) {
		return (Button) setting.getView().findViewById(id);
	}

	@Test
	public void hostnameShowsTheNewName() throws Exception {
		openSetting();
		button(R.id.button_hostname).performClick();
		Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(dialog, 2, new Intent().putExtra(IntentExtras.contentExtra, "Cabin"));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Cabin".equals(button(R.id.button_hostname).getText().toString());
			}
		});
	}

	@Test
	public void lanModeSwitchesToTheLanAddressAndBack() throws Exception {
		openSetting();
		((android.widget.ToggleButton) setting.getView().findViewById(R.id.toggle_lanmode)).setChecked(true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isLocal() && client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		});
		assertEquals("127.0.0.1", client.getHost());
		((android.widget.ToggleButton) setting.getView().findViewById(R.id.toggle_lanmode)).setChecked(false);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !client.isLocal() && client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		});
	}

	@Test
	public void pushSwitchFollowsTheHost() throws Exception {
		openSetting();
		final android.widget.ToggleButton push = (android.widget.ToggleButton) setting.getView().findViewById(R.id.toggle_push);
		push.setChecked(true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isPending() && AppController.getPreferences().isPushEnabled(client.getUuid());
			}
		});
		push.setChecked(false);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !AppController.getPreferences().isPushEnabled(client.getUuid());
			}
		});
	}

	@Test
	public void modifyPasswordNeedsTheOldOne() throws Exception {
		openSetting();
		button(R.id.button_reset_password).performClick();
		android.app.Activity screen = openNext(main);
		type(screen, R.id.edit_modify_password_old, "homehost1");
		type(screen, R.id.edit_modify_password_new, "newpass12");
		type(screen, R.id.edit_modify_password_confirm, "newpass1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!shadowOf(screen).getOptionsMenu().findItem(R.id.menuitem_done).isEnabled());
		type(screen, R.id.edit_modify_password_confirm, "newpass12");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.menuitem_done).isEnabled());
		shadowOf(screen).clickMenuItem(R.id.menuitem_done);
		final android.app.Activity shown = screen;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.isFinishing();
			}
		});
		assertTrue(signsInWith("newpass12"));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		openSetting();
		button(R.id.button_reset_password).performClick();
		android.app.Activity modify = openNext(main);
		modify.findViewById(R.id.button_modify_forget_pass).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.lastSmsCode() != null;
			}
		});
		idleUntil(startedFrom(modify));
		android.app.Activity sms = openNext(modify);
		type(sms, R.id.edit_account_code, host.lastSmsCode());
		sms.findViewById(R.id.button_account_code_next).performClick();
		idleUntil(startedFrom(sms));
		android.app.Activity reset = openNext(sms);
		type(reset, R.id.edit_account_reset_password_new, "smspass12");
		type(reset, R.id.edit_account_reset_password_confirm, "smspass12");
		shadowOf(reset).clickMenuItem(R.id.menuitem_done);
		final android.app.Activity shown = reset;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.isFinishing();
			}
		});
		assertTrue(signsInWith("smspass12"));
	}

	@Test
	public void unregisterForgetsThisPhone() throws Exception {
		openSetting();
		button(R.id.button_unregister).performClick();
		idleUntil(startedFrom(main));
		android.app.Activity sms = openNext(main);
		type(sms, R.id.edit_account_code, host.lastSmsCode());
		sms.findViewById(R.id.button_account_code_next).performClick();
		idleUntil(startedFrom(sms));
		android.app.Activity confirm = openNext(sms);
		confirm.findViewById(R.id.button_unregister_confirm).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		assertEquals(null, AppController.getPreferences().getCurrentHid());
	}

	private static Callable<Boolean> startedFrom(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				org.robolectric.shadows.ShadowActivity.IntentForResult next;
				while ((next = shadowOf(activity).peekNextStartedActivityForResult()) != null
						&& !next.intent.hasExtra(IntentExtras.fragmentExtra)) {
					System.out.println("J9 skipped " + shadowOf(activity).getNextStartedActivityForResult().intent);
				}
				return next != null;
			}
		};
	}

	/** The next activity the app started that matches an action or a class name, skipping others. */
	private static Intent started(String what) {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (what.equals(next.getAction()) || next.getComponent() != null
					&& what.equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void updateAboutAndSwitchUser() throws Exception {
		host.stop();
		java.io.File data = java.io.File.createTempFile("home", ".json");
		org.json.JSONObject home = new org.json.JSONObject(new String(
				java.nio.file.Files.readAllBytes(new java.io.File("stubs/homehost/home.json").toPath()), "UTF-8"));
		java.nio.file.Files.write(data.toPath(), home.put("Version", "99").toString().getBytes("UTF-8"));
		host = homehost.HomeHost.start(data.getPath(), 8886, 8887);
		openSetting();
		assertTrue(button(R.id.button_update).isEnabled());
		button(R.id.button_update).performClick();
		assertEquals(main.getString(R.string.update_url), started(Intent.ACTION_VIEW).getDataString());
		button(R.id.button_about).performClick();
		assertEquals(AboutFragment.class,
				started(com.dradetor.android.client.ui.SingleFragmentBaseActivity.class.getName())
						.getSerializableExtra(IntentExtras.fragmentExtra));
		button(R.id.button_switch).performClick();
		assertTrue(started(HomeActivity.class.getName()) != null);
		assertEquals(null, AppController.getPreferences().getCurrentHid());
		assertEquals(HomerClient.State.CLOSED, client.getState());
	}

	@Test
	public void progressDialogOffersLanModeAndSwitchUser() throws Exception {
		client = addHost(new Events());
		client.close();
		AppController.getPreferences().runGuideUpgradeOnce();
		Robolectric.buildActivity(HomeActivity.class).setup();
		main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class.getName())).setup().get();
		String dialogClass = com.dradetor.android.client.ui.dialog.ProgressDialogActivity.class.getName();
		android.app.Activity dialog = Robolectric.buildActivity(
				com.dradetor.android.client.ui.dialog.ProgressDialogActivity.class, started(dialogClass)).setup().get();
		assertEquals(main.getString(R.string.setting_label_lanmode),
				((Button) dialog.findViewById(R.id.button_positive)).getText().toString());
		dialog.findViewById(R.id.button_positive).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isLocal() && client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		});
		client.close();
		client.connect(false);
		dialog = Robolectric.buildActivity(com.dradetor.android.client.ui.dialog.ProgressDialogActivity.class,
				started(dialogClass)).setup().get();
		dialog.findViewById(R.id.button_negative).performClick();
		assertTrue(started(HomeActivity.class.getName()) != null);
		assertEquals(null, AppController.getPreferences().getCurrentHid());
	}
}
