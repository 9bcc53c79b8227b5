/*
 * Drives the app's screens against the host: the home screen and About, drawer sections, room,
 * scene, security and device lists, switching users, lost connections and update prompts.
 * startMain signs in and lets the launcher open MainActivity; pick taps a drawer row, shown
 * returns the fragment in frame_main, and texts collects what a view shows. Tiles are compared by
 * their drawable's constant state and the Security drawer icon by its color filter, so changes
 * pushed from the host can be awaited with idleUntil.
 */
package com.dradetor.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.device.ACBrandActivity;
import com.dradetor.android.client.ui.dialog.AlertDialogActivity;
import com.dradetor.android.client.ui.dialog.ProgressDialogActivity;
import com.dradetor.android.client.ui.dialog.UpdateDialogActivity;
import com.dradetor.android.client.ui.fragment.AboutFragment;
import com.dradetor.android.client.ui.fragment.RoomFragment;
import com.dradetor.android.qhome.R;

public class MainScreenTest extends HostRun {

	static final String CEILING_LIGHT = "d0000000-0000-4000-8000-000000000001";
	static final String DOOR_SENSOR = "d0000000-0000-4000-8000-00000000000c";

	/**
	 * Activity starts from every screen land in this application's shadow, so
	 * getNextStartedActivity reads them from here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Held so logInAfterSwitchUser can take the first main screen down before a second one starts.
	 */
	private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

	@Test
	public void homeListsTheStoredHostLoginOpensMainAndMoreInfoShowsAbout() throws Exception {
		HomerClient client = addHost(new Events());
		AppController.getPreferences().runGuideUpgradeOnce();
		AppController.getPreferences().clearCurrent();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// No current host, so the home screen stays put rather than starting MainActivity.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Stand-in Home", text(home, R.id.text_host_name));
		assertEquals(AppController.getAppVersion(), text(home, R.id.text_version));
		home.login(null);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// login starts MainActivity for the stored host, passing its hid.
		assertEquals(client.getUuid(), main.getSerializableExtra(IntentExtras.hidExtra));

		home.viewMoreInfo(null);
		SingleFragmentActivity about = Robolectric.buildActivity(SingleFragmentActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		Fragment fragment = about.getSupportFragmentManager().getFragments().get(0);
		assertTrue(fragment instanceof AboutFragment);
		fragment.getView().findViewById(R.id.button_link).performClick();
		assertEquals("http://www.example.com/", shadowOf(app).getNextStartedActivity().getDataString());
		// No dialler here: the number is shown in a dialog.
		fragment.getView().findViewById(R.id.button_phone).performClick();
		// The phone button puts the number in a dialog; the test looks for the about_call_service
		// text among the dialog's texts.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(about.getString(R.string.about_call_service, "400-000-0000")));
		fragment.getView().findViewById(R.id.button_opensource).performClick();
		SingleFragmentActivity notice = Robolectric.buildActivity(SingleFragmentActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(notice.getSupportFragmentManager().getFragments().get(0).getView() instanceof android.webkit.WebView);
	}

	/** A screen recreated by the system (e.g. on rotation) shows the fragment it gets back, once. */
	@Test
	public void recreatedAboutScreenShowsOneFragment() throws Exception {
		AppController.getPreferences().runGuideUpgradeOnce();
		Robolectric.buildActivity(HomeActivity.class).setup().get().viewMoreInfo(null);
		org.robolectric.android.controller.ActivityController<SingleFragmentActivity> about = Robolectric
				.buildActivity(SingleFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// After recreate the fragment manager still holds exactly one fragment, not the restored
		// one plus a new one.
		about.recreate();
		assertEquals(1, about.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void drawerSwitchesSectionsAndSecurityWarnsWhileASensorIsActive() throws Exception {
		MainActivity main = startMain();
		assertEquals("Recent", main.getSupportActionBar().getTitle());
		List<String> rows = texts(main.menuList);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Bathroom", "Bedroom", "Kitchen", "Living room")));
		pick(main, "Living room");
		assertEquals("Living room", main.getSupportActionBar().getTitle());
		assertTrue(shown(main) instanceof RoomFragment);
		pick(main, "Scenes");
		assertEquals("Scenes", main.getSupportActionBar().getTitle());
		// The icon is checked at once with call(): it has the normal color before any sensor
		// event.
		assertTrue(warns(main, false).call());
		// Door sensor state 1 turns the Security icon to the warning color, and state 0 turns it
		// back.
		host.sensorEvent(DOOR_SENSOR, 1);
		idleUntil(warns(main, true));
		host.sensorEvent(DOOR_SENSOR, 0);
		idleUntil(warns(main, false));
	}

	@Test
	public void logInAfterSwitchUserListsTheRoomsAgain() throws Exception {
		MainActivity main = startMain();
		pick(main, "Settings");
		shown(main).getView().findViewById(R.id.button_switch).performClick();
		Intent home = shadowOf(main).getNextStartedActivity();
		mainScreen.pause().stop().destroy();
		Robolectric.buildActivity(HomeActivity.class, home).setup().get().login(null);
		final MainActivity again = Robolectric.buildActivity(MainActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(again.menuList).contains("Living room");
			}
		});
	}

	@Test
	public void roomTileTogglesALightOnTheHostAndTooManyTapsAreRefused() throws Exception {
		MainActivity main = startMain();
		pick(main, "Living room");
		final AdapterView<?> grid = (AdapterView<?>) shown(main).getView();
		// Six tiles are expected in the Living room.
		assertEquals(6, grid.getAdapter().getCount());
		final int light = position(grid, "Ceiling light");
		// The tile's drawable before the tap; a different constant state later shows the tile has
		// been redrawn.
		final Object off = tileIcon(grid, light);
		grid.showContextMenuForChild(grid.getChildAt(position(grid, "Air conditioner")));
		android.widget.ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The air conditioner's context menu offers two items, and item 1 opens ACBrandActivity.
		assertEquals(Arrays.asList("Timer", "Air conditioner model"), texts(menu));
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Intent model = shadowOf(main).getNextStartedActivity();
		assertEquals(ACBrandActivity.class.getName(), model.getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(light), light, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The host has the light's Power at 0 and the tile icon has changed, so the tap
				// turned the light off.
				return host.deviceStatus(CEILING_LIGHT).getInt("Power") == 0 && !off.equals(tileIcon(grid, light));
			}
		});
		pick(main, "Recent");
		// After the tap, the recent list shows the light and its room.
		assertEquals(Arrays.asList("Ceiling light", "Living room"), texts(shown(main).getView()));
		// More than 10 operations in 3 s: the screen says "too frequent".
		for (int i = 0; i < 11; i++) {
			((AdapterView<?>) shown(main).getView()).performItemClick(null, 0, 0);
		}
		// Eleven taps in a row are more than 10 within 3 s, so after the looper runs the latest
		// toast is too_frequent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.too_frequent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sceneTileRunsTheSceneAndShowsItActive() throws Exception {
		MainActivity main = startMain();
		pick(main, "Scenes");
		final AdapterView<?> grid = (AdapterView<?>) shown(main).getView();
		final int movie = position(grid, "Movie");
		// The idle drawable; the scene counts as running once the tile shows something else.
		final Object idle = tileIcon(grid, movie);
		grid.performItemClick(grid.getChildAt(movie), movie, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !idle.equals(tileIcon(grid, movie));
			}
		});
		// The repository also marks the scene as powered.
		assertTrue(main.getRepository().findScene(UUID.fromString("50000000-0000-4000-8000-000000000001")).isPower());
	}

	@Test
	public void securityShowsSensorStatesAndDeviceListShowsEveryDevice() throws Exception {
		MainActivity main = startMain();
		pick(main, "Security");
		final View grid = shown(main).getView();
		// Each sensor row shows its state and then "room: name".
		assertEquals(Arrays.asList("Normal", "Bedroom: Door sensor", "Normal", "Kitchen: Smoke sensor",
				"Normal", "Living room: Motion sensor"), texts(grid));
		host.sensorEvent(DOOR_SENSOR, 1);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(grid).get(0).equals("Alarm");
			}
		});
		pick(main, "Devices");
		List<String> devices = texts(shown(main).getView());
		// 23 rows of text in the device list, beginning with Whole home and the devices in it
		// before the first room.
		assertEquals(23, devices.size());
		assertEquals(Arrays.asList("Whole home", "Camera", "Home sensor", "Scene panel", "Bathroom"),
				devices.subList(0, 5));
	}

	@Test
	public void lostHostShowsProgressAndErrorAndANewerHostAsksForAnUpdate() throws Exception {
		final MainActivity main = startMain();
		// With the host gone, the main screen starts an error dialog offering retry and switch
		// user, as well as a connecting progress dialog.
		host.stop();
		ShadowActivity.IntentForResult error = startedForResult(main, AlertDialogActivity.class);
		assertEquals(R.string.retry, error.intent.getIntExtra(IntentExtras.posButtonExtra, 0));
		assertEquals(R.string.switch_user, error.intent.getIntExtra(IntentExtras.negButtonExtra, 0));
		boolean progress = false;
		// Reads every activity started so far, since the progress dialog may come before or after
		// other starts.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
			progress |= next.getComponent().getClassName().equals(ProgressDialogActivity.class.getName())
					&& next.getIntExtra(IntentExtras.messageExtra, 0) == R.string.msg_connecting;
		}
		assertTrue(progress);

		// The restarted host asks for version 99 with a changelog, so the next connection must
		// prompt for an update.
		restartHost(new org.json.JSONObject().put("MinVersion", "99")
				.put("Changelog", new org.json.JSONObject().put("en", "Needs the new app.")));
		// Answers the error dialog with result code 2; the reconnect that follows leads to
		// UpdateDialogActivity.
		shadowOf(main).receiveResult(error.intent, 2, new Intent());
		ShadowActivity.IntentForResult update = startedForResult(main, UpdateDialogActivity.class);
		Activity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, update.intent).setup().get();
		assertEquals("New version: 99", text(dialog, R.id.text_version));
		assertEquals("Needs the new app.", text(dialog, R.id.text_changelog));
	}

	/** Runs the looper until the activity has started one of this class for a result. */
	private static ShadowActivity.IntentForResult startedForResult(final Activity activity, final Class<?> type)
			throws Exception {
		// An array so the anonymous Callable can store the match it finds.
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Reads every start made so far and keeps the last one of the wanted class.
				for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
					if (next.intent.getComponent().getClassName().equals(type.getName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static Object tileIcon(AdapterView<?> grid, int position) {
		// Builds a fresh tile view from the adapter, so it shows the current state rather than
		// what is on screen.
		View tile = grid.getAdapter().getView(position, null, grid);
		return ((android.widget.ImageView) tile.findViewById(R.id.image_griditem_icon)).getDrawable().getConstantState();
	}

	private static int position(AdapterView<?> grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (texts(grid.getAdapter().getView(i, null, grid)).contains(name)) {
				return i;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private static ColorFilter securityIconColor(MainActivity main) {
		AdapterView<?> list = main.menuList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains("Security")) {
				return ((android.widget.ImageView) row.findViewById(R.id.image_item_icon)).getColorFilter();
			}
		}
		throw new AssertionError();
	}

	private static Callable<Boolean> warns(final MainActivity main, final boolean warning) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The expected filter is a SRC_ATOP tint in the warning or the normal color; the
				// icon must carry an equal filter.
				int color = main.getResources().getColor(warning ? R.color.mainmenu_foreground_warning : R.color.mainmenu_foreground_normal);
				return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
						.equals(securityIconColor(main));
			}
		};
	}

	/** Signs in, passes the guide once, and runs the launcher: with a current host it opens Main. */
	private MainActivity startMain() throws Exception {
		final HomerClient client = addHost(new Events());
		AppController.getPreferences().runGuideUpgradeOnce();
		// A current host is stored, so the home screen starts MainActivity straight away.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = mainScreen.get();
		// Waits for sign-in, so the tables and sections are ready before the test picks rows.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		});
		return main;
	}

	/** Taps the drawer row with this label. */
	private static void pick(MainActivity main, String label) {
		AdapterView<?> list = main.menuList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(label)) {
				// Clicks through the adapter with the row's position and id, then runs the looper
				// so the section change and its fragment take effect.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + label);
	}

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, empty ones left out (an adapter view: those of all its items). */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An adapter view is read through its adapter, so items off screen count as well as those
		// showing.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
