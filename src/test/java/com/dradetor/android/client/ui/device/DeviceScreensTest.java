/*
 * Drives each device screen through Robolectric with the intents the room grid and the scene
 * editors build, against the host that HostRun runs. signIn must run first, because it sets
 * client, which device, open and done all read. next runs a screen that another screen started for
 * a result, and back returns that screen's result code and intent to its caller. done waits until
 * a device's server time stamp moves past a value read before the action, which shows that the
 * host's DONE has arrived. The tests cover batched settings, choosing an AC model, curtain and
 * dimmer gestures, sharing sensor readings, scene panel slots, and edit mode, which returns JSON
 * and sends nothing.
 */
package com.dradetor.android.client.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.core.device.ScenePanel;
import com.dradetor.android.client.ui.widget.ArcDialView;
import com.dradetor.android.qhome.R;

/** The device screens as a room grid opens them, against the stand-in host. */
public class DeviceScreensTest extends HostRun {

	/**
	 * Every intent carries this room id in ridExtra.
	 */
	static final UUID LIVING = id("a0000000-0000-4000-8000-000000000002");

	/**
	 * Set by signIn and read by every helper that looks up a device.
	 */
	HomerClient client;

	static UUID id(String s) {
		return UUID.fromString(s);
	}

	/**
	 * Pads n to 12 hex digits after the shared prefix; for example, aid(15) ends in 00000000000f
	 * and aid(10) ends in 00000000000a.
	 */
	static UUID aid(int n) {
		return id(String.format("d0000000-0000-4000-8000-%012x", n));
	}

	/** Signs in and waits for the device table. */
	void signIn() throws Exception {
		client = addHost(new Events());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Device 1 marks the table's arrival; the tests take the other devices as present
				// once it is found.
				return client.getTableStore().findDevice(aid(1)) != Device.UNKNOWN;
			}
		});
	}

	Device device(UUID aid) {
		return client.getTableStore().findDevice(aid);
	}

	/** The device's screen, with the intent RoomFragment builds (fakeEdit: as the editors open it). */
	<T extends Activity> ActivityController<T> open(UUID aid, Class<?> screen, boolean fakeEdit, String statusJson) {
		Device d = device(aid);
		// With a null screen, the class comes from the device's type: its activity, or its
		// editorActivity when fakeEdit is set.
		if (screen == null) {
			screen = fakeEdit ? d.type.editorActivity : d.type.activity;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(IntentExtras.ridExtra, LIVING);
		intent.putExtra(IntentExtras.aidExtra, aid);
		// The status JSON is added only in edit mode. A null statusJson still goes in, and the
		// curtain case relies on that to start its copy from the device.
		if (fakeEdit) {
			intent.putExtra(IntentExtras.fakeEditExtra, true);
			intent.putExtra(IntentExtras.statusJsonExtra, statusJson);
		}
		// The unchecked cast lets each caller choose T, such as AirConditionerActivity, without
		// casting the result of get().
		@SuppressWarnings("unchecked")
		ActivityController<T> c = (ActivityController<T>) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent);
		return c.setup();
	}

	/** Runs the screen that `from` started for a result, with the intent it built. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T next(Activity from, IntentForResult[] started) throws Exception {
		// Idling the main looper first lets a click's posted work start the next screen.
		// getNextStartedActivityForResult also removes that start, so a later call sees the next
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		started[0] = shadowOf(from).getNextStartedActivityForResult();
		// The class is taken from the intent's component, so the test runs whichever screen the
		// code under test chose.
		Class<?> cls = Class.forName(started[0].intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls.asSubclass(Activity.class), started[0].intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity done, Activity to, IntentForResult started) {
		// The finishing check makes sure the screen ended with its result set. The request's own
		// intent is passed back so the receiver can match the result to its request.
		assertTrue(done.isFinishing());
		shadowOf(to).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Waits for the host's DONE for the device (its status carries the host's new time stamp). */
	JSONObject done(final UUID aid, final double since) throws Exception {
		// The comparison is strict: `since` is read before the action, and only a later host time
		// stamp counts as the new DONE.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return device(aid).getServerTimestamp() > since;
			}
		});
		return ((MutableDevice) device(aid)).toJson();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** Job 1: mode, power and temperature go out in one batch; the screen follows the host. */
	@Test
	public void airConditionerBatchesChanges() throws Exception {
		signIn();
		UUID ac = aid(7);
		double t = device(ac).getServerTimestamp();
		AirConditionerActivity a = this.<AirConditionerActivity>open(ac, null, false, null).get();
		assertTrue(((TextView) a.findViewById(R.id.text_model)).getText().toString().contains("21"));
		click(a, R.id.radio_mode_warm);
		click(a, R.id.radio_power_on);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar_temperature);
		// setProgress does not call onStopTrackingTouch, so the test calls it directly to queue
		// the change as a finished drag would.
		bar.setProgress(99); // past the end: the bar stops at 30 degrees
		a.onStopTrackingTouch(bar);
		// The 1600 ms idle lets the queued batch go out; the host then echoes Temperature 30, Mode
		// 4 and Power 0 as one status.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		JSONObject st = done(ac, t);
		assertEquals(30, st.getInt("Temperature"));
		assertEquals(4, st.getInt("Mode"));
		assertEquals(0, st.getInt("Power"));
		// After the DONE the screen still shows warm and 30 degrees, so it follows the host's
		// state and not just the taps.
		assertTrue(checked(a, R.id.radio_mode_warm));
		assertEquals("30", ((TextView) a.findViewById(R.id.text_temperature)).getText().toString().replaceAll("\\D", ""));
	}

	/** Job 2: brand list → model screen; two good test sends enable confirm; the host keeps the model. */
	@Test
	public void acModelIsChosenByBrand() throws Exception {
		signIn();
		UUID ac = aid(7);
		IntentForResult[] started = new IntentForResult[1];
		ACBrandActivity brands = this.<ACBrandActivity>open(ac, ACBrandActivity.class, false, null).get();
		ExpandableListView list = (ExpandableListView) brands.findViewById(R.id.listview);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 1);
		list.performItemClick(null, 1, 0); // group 0, child 0
		// The brand tap starts the model screen for a result; next builds that screen and keeps
		// the request in started[0] for the later back().
		ACModelActivity models = next(brands, started);
		IntentForResult toModels = started[0];
		// Only the digits of the band text are kept, so a label around the number does not matter;
		// the same number must later appear as the device's Model.
		String band = ((TextView) models.findViewById(R.id.text_band)).getText().toString().replaceAll("\\D", "");
		assertFalse(models.findViewById(R.id.button_confirm).isEnabled());
		click(models, R.id.button_send_cmd);
		click(models, R.id.button_next); // tapped while the test code is in flight: ignored
		// Each send disables button_send_cmd until it finishes, so waiting for it to be enabled
		// again marks the end of one test send.
		idleUntil(() -> models.findViewById(R.id.button_send_cmd).isEnabled());
		assertEquals(band, ((TextView) models.findViewById(R.id.text_band)).getText().toString().replaceAll("\\D", ""));
		// After one good send, confirm stays disabled; it is enabled only after the second send.
		assertFalse(models.findViewById(R.id.button_confirm).isEnabled());
		click(models, R.id.button_send_cmd);
		idleUntil(() -> models.findViewById(R.id.button_send_cmd).isEnabled());
		assertTrue(models.findViewById(R.id.button_confirm).isEnabled());
		click(models, R.id.button_confirm);
		idleUntil(() -> models.isFinishing());
		// The host now stores the shown band number as Model; for a band text of 21, Model becomes
		// 21.
		assertEquals(Integer.parseInt(band), ((MutableDevice) device(ac)).toJson().getInt("Model"));
		// Handing the model screen's result back makes the brand list finish as well, with
		// RESULT_OK.
		back(models, brands, toModels);
		assertTrue(brands.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
	}

	/** Job 3: curtain open and stop, dimmer dial and switch, opener close. */
	@Test
	public void curtainDimmerAndOpener() throws Exception {
		signIn();
		UUID curtain = aid(4), dimmer = aid(3), roller = aid(5);
		double t = device(curtain).getServerTimestamp();
		CurtainActivity c = this.<CurtainActivity>open(curtain, null, false, null).get();
		c.findViewById(R.id.button_curtain_stop).performClick();
		// Stop must also produce a DONE before the next time stamp is read; otherwise the open
		// command's wait could match the stop's DONE.
		done(curtain, t);
		t = device(curtain).getServerTimestamp();
		// Called directly with a null View, as a button tap would call it; the host then reports
		// Level 100.
		c.doOpenCurtain(null);
		assertEquals(100, done(curtain, t).getInt("Level"));

		t = device(dimmer).getServerTimestamp();
		DimmerActivity d = this.<DimmerActivity>open(dimmer, null, false, null).get();
		ArcDialView dial = (ArcDialView) d.findViewById(R.id.arc_dial_view);
		// The dial is drawn once onto a bitmap of its own size before any touch, so its drawing
		// code has run when the touches arrive.
		dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
		// cx serves as both x and y, so the dial is taken as square; a touch at radius r lands on
		// the ring. For example, width 400 gives cx 200 and r 180, so the top touch is at (200,
		// 20).
		float cx = dial.getWidth() / 2f, r = dial.getWidth() * 0.45f;
		touch(dial, MotionEvent.ACTION_DOWN, cx, cx); // the centre is off the ring: nothing is sent
		touch(dial, MotionEvent.ACTION_UP, cx, cx);
		// 60 is the dial's value before any gesture, and it survives a press at the centre.
		assertEquals(60, dial.getValue());
		touch(dial, MotionEvent.ACTION_DOWN, cx, cx - r); // straight up: the middle of the arc
		touch(dial, MotionEvent.ACTION_UP, cx, cx - r);
		// The top of the ring maps to 50, the middle of the arc.
		assertEquals(50, done(dimmer, t).getInt("Level"));
		t = device(dimmer).getServerTimestamp();
		click(d, R.id.button_switch);
		// The switch turns the dimmer off (Level 0), and the button then offers On.
		assertEquals(0, done(dimmer, t).getInt("Level"));
		assertEquals(d.getString(R.string.button_on), ((TextView) d.findViewById(R.id.button_switch)).getText().toString());
		t = device(dimmer).getServerTimestamp();
		touch(dial, MotionEvent.ACTION_DOWN, cx, cx - r);
		touch(dial, MotionEvent.ACTION_CANCEL, cx, cx - r); // a parent took the drag over: it ends as a release
		// A CANCEL after the same DOWN sends 50 again, so it is handled like a release.
		assertEquals(50, done(dimmer, t).getInt("Level"));
		touch(dial, MotionEvent.ACTION_DOWN, cx, cx); // off the ring: the value stays
		assertEquals(50, dial.getValue());

		t = device(roller).getServerTimestamp();
		OpenerActivity o = this.<OpenerActivity>open(roller, null, false, null).get();
		// The opener starts on close; tapping open gives Power 0 at the host, and the radio button
		// stays on open after the DONE.
		assertTrue(checked(o, R.id.radio_opener_close));
		click(o, R.id.radio_opener_open);
		assertEquals(0, done(roller, t).getInt("Power"));
		assertTrue(checked(o, R.id.radio_opener_open));
	}

	static void touch(View v, int action, float x, float y) {
		// Both the down time and the event time use the current uptime, so each event stands
		// alone, with no gesture history.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Job 4: central AC (its button set) by timer, floor heating flushed on pause. */
	@Test
	public void radiantFloorHeatingAndCentralAC() throws Exception {
		signIn();
		UUID cac = aid(9), rfh = aid(8);
		double t = device(cac).getServerTimestamp();
		// The central AC opens RadiantFloorHeatingActivity through its type's activity, with the
		// fan speed buttons; its room temperature text shows 27.
		RadiantFloorHeatingActivity a = this.<RadiantFloorHeatingActivity>open(cac, null, false, null).get();
		assertTrue(((TextView) a.findViewById(R.id.text_room_temp)).getText().toString().contains("27"));
		click(a, R.id.radio_fs_high);
		click(a, R.id.radio_mode_cold_sleep);
		click(a, R.id.radio_power_on);
		// The same 1600 ms batch window applies here; the host echoes FanSpeed 3, Mode 2 and Power
		// 0 together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		JSONObject st = done(cac, t);
		assertEquals(3, st.getInt("FanSpeed"));
		assertEquals(2, st.getInt("Mode"));
		assertEquals(0, st.getInt("Power"));

		t = device(rfh).getServerTimestamp();
		ActivityController<RadiantFloorHeatingActivity> c = open(rfh, null, false, null);
		a = c.get();
		// The floor heating screen has no fan speed buttons, so findViewById returns null.
		assertEquals(null, a.findViewById(R.id.radio_fs_high));
		click(a, R.id.radio_lock_on);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar_temperature);
		bar.setProgress(-3); // below the start: the bar stops at 5 degrees
		a.onStopTrackingTouch(bar);
		// Pausing the screen flushes the queued lock and temperature without waiting for the batch
		// timer.
		c.pause();
		st = done(rfh, t);
		// The bar stopped at progress 0, which is 5 degrees; the lock reads back as 1.
		assertEquals(1, st.getInt("Lock"));
		assertEquals(5, st.getInt("Temperature"));
	}

	/** Jobs 1 and 4: a choice taken back to the device's value before the batch goes out replaces the queued one. */
	@Test
	public void takenBackChoiceReplacesTheQueuedOne() throws Exception {
		signIn();
		UUID ac = aid(7), rfh = aid(8);
		double t = device(ac).getServerTimestamp();
		AirConditionerActivity a = this.<AirConditionerActivity>open(ac, null, false, null).get();
		click(a, R.id.radio_mode_warm);
		click(a, R.id.radio_mode_cold); // the device's mode
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar_temperature);
		// The AC bar maps degrees to 16 plus progress: progress 10 gives 26 and progress 14 gives
		// 30.
		bar.setProgress(14);
		a.onStopTrackingTouch(bar);
		bar.setProgress(10); // 26 degrees, the device's
		a.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		// The DONE carries the device's own values, Mode 1 and 26 degrees, because taking a choice
		// back replaces the queued warm mode and 30 degrees.
		JSONObject st = done(ac, t);
		assertEquals(1, st.getInt("Mode"));
		assertEquals(26, st.getInt("Temperature"));

		t = device(rfh).getServerTimestamp();
		ActivityController<RadiantFloorHeatingActivity> c = open(rfh, null, false, null);
		click(c.get(), R.id.radio_mode_warm_sleep);
		click(c.get(), R.id.radio_mode_warm); // the device's mode
		bar = (SeekBar) c.get().findViewById(R.id.seekbar_temperature);
		// The floor heating bar maps degrees to 5 plus progress: progress 19 gives 24, and
		// progress 30 would give 35.
		bar.setProgress(30);
		c.get().onStopTrackingTouch(bar);
		bar.setProgress(19); // 24 degrees, the device's
		c.get().onStopTrackingTouch(bar);
		c.pause();
		// As above, the pause flushes the queue, and only the taken-back values, Mode 1 and 24,
		// come back.
		st = done(rfh, t);
		assertEquals(1, st.getInt("Mode"));
		assertEquals(24, st.getInt("Temperature"));
	}

	/** Job 5: readings with their moods; Share writes the picture and sends it. */
	@Test
	public void homeSensorSharesItsReadings() throws Exception {
		signIn();
		HomeSensorActivity a = this.<HomeSensorActivity>open(aid(10), null, false, null).get();
		// The air reading shows "A", and the temperature's mood icon comes from
		// home_sensor_mood_good.
		assertEquals("A", ((TextView) a.findViewById(R.id.sensor_air_value)).getText().toString());
		assertEquals(R.drawable.home_sensor_mood_good,
				shadowOf(((android.widget.ImageView) a.findViewById(R.id.sensor_temp_mood)).getDrawable()).getCreatedFromResId());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_share));
		// The idle lets the share write home_sensor_cache.jpg and start the chooser before the
		// chooser is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// a grid item left from a device the host removed: the screen closes in onCreate (Android
		// then starts it no further)
		Intent stale = new Intent(a.getIntent()).putExtra(IntentExtras.aidExtra, aid(99));
		// Only create() runs; the screen is already finishing because aid 99 is not in the table.
		assertTrue(Robolectric.buildActivity(HomeSensorActivity.class, stale).create().get().isFinishing());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(a.getFileStreamPath("home_sensor_cache.jpg").length() > 0);
		// the picture stays private: the share carries a content URI that the grant opens
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", shared.getScheme());
		// Reading through the content resolver shows that the URI resolves to the written file.
		assertEquals(0xFF, a.getContentResolver().openInputStream(shared).read()); // a JPEG's first byte
	}

	/** Job 6: fill an empty slot, clear a slot after confirming, tap a slot to run its scene. */
	@Test
	public void scenePanelSlots() throws Exception {
		signIn();
		final UUID panel = aid(15);
		IntentForResult[] started = new IntentForResult[1];
		ScenePanelActivity a = this.<ScenePanelActivity>open(panel, null, false, null).get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Slot 3 is empty, so the tap starts ScenePanelSelectActivity for a result.
		grid.performItemClick(null, 3, 3); // an empty slot opens the picker
		ScenePanelSelectActivity pick = next(a, started);
		GridView scenes = (GridView) pick.findViewById(R.id.gridview);
		// The scene at adapter position 2 is the one picked, so its sid is expected in slot 3.
		Scene away = (Scene) scenes.getAdapter().getItem(2);
		scenes.performItemClick(null, 2, 2);
		back(pick, a, started[0]);
		// back() hands the pick to the panel, which sends it; the wait ends when the host has
		// stored the sid in slot 3.
		idleUntil(() -> away.sid.equals(((ScenePanel) device(panel)).getPanel()[3]));

		// menuItem supplies AdapterContextMenuInfo for slot 0, which the delete item uses to find
		// its slot.
		a.onContextItemSelected(menuItem(R.id.menuitem_delete, grid, 0));
		back(answer(next(a, started), R.id.button_negative), a, started[0]); // cancelled: the slot stays
		// After the cancel, sceneIds[0] still holds a scene, so nothing was cleared.
		assertTrue(a.sceneIds[0] != null);
		a.onContextItemSelected(menuItem(R.id.menuitem_delete, grid, 0));
		back(answer(next(a, started), R.id.button_positive), a, started[0]);
		idleUntil(() -> ((ScenePanel) device(panel)).getPanel()[0] == null);
		// Clearing slot 0 leaves the newly filled slot 3 unchanged.
		assertEquals(away.sid, ((ScenePanel) device(panel)).getPanel()[3]);

		final Scene home = client.getTableStore().findScene(((ScenePanel) device(panel)).getPanel()[1]);
		// Running the scene moves two time stamps: the scene's power stamp and the stamp of the
		// curtain it sets, aid(4).
		double t = device(aid(4)).getServerTimestamp(), since = home.getPowerServerTimestamp();
		grid.performItemClick(null, 1, 1);
		idleUntil(() -> home.getPowerServerTimestamp() > since);
		assertTrue(home.isPower());
		assertEquals(100, done(aid(4), t).getInt("Level")); // the scene's curtain setting
	}

	/** Taps a button of the confirm dialog. */
	static Activity answer(Activity dialog, int button) {
		dialog.findViewById(button).performClick();
		return dialog;
	}

	/**
	 * Position and id are both set to position, so either value read by the screen names the same
	 * slot.
	 */
	static RoboMenuItem menuItem(int id, final GridView grid, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(grid, position, position);
			}
		};
	}

	/** Job 7: opened for a scene the screens edit a copy, send nothing, and Back returns the JSON. */
	@Test
	public void resultModeReturnsTheEditedCopy() throws Exception {
		signIn();
		UUID ac = aid(7), curtain = aid(4);
		// In edit mode the screen shows the saved JSON, not the live device: Power 0 checks
		// radio_power_on.
		ActivityController<AirConditionerActivity> c = open(ac, null, true,
				"{\"Power\":0,\"Mode\":1,\"Temperature\":25,\"FanSpeed\":1,\"Direction\":0,\"Model\":21}");
		AirConditionerActivity a = c.get();
		assertTrue(checked(a, R.id.radio_power_on));
		click(a, R.id.radio_fs_high);
		// Pausing in edit mode sends nothing; the edited copy is returned by onBackPressed with
		// FanSpeed 3.
		c.pause();
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject json = new JSONObject(shadowOf(a).getResultIntent().getStringExtra(IntentExtras.statusJsonExtra));
		assertEquals(3, json.getInt("FanSpeed"));
		assertEquals(0, json.getInt("Power"));
		// The result also carries the device id back, so the scene editor can tell which entry was
		// edited.
		assertEquals(ac, shadowOf(a).getResultIntent().getSerializableExtra(IntentExtras.aidExtra));

		// no saved JSON (a device just added to the scene): the copy starts from the device
		CurtainActivity k = this.<CurtainActivity>open(curtain, null, true, null).get();
		// Stop is hidden in edit mode, since a stop is not a saved setting.
		assertEquals(View.INVISIBLE, k.findViewById(R.id.button_curtain_stop).getVisibility());
		k.doOpenCurtain(null);
		k.onBackPressed();
		json = new JSONObject(shadowOf(k).getResultIntent().getStringExtra(IntentExtras.statusJsonExtra));
		assertEquals(100, json.getInt("Level"));

		double t = device(aid(5)).getServerTimestamp();
		OpenerActivity o = this.<OpenerActivity>open(aid(5), null, true, "{\"Power\":255}").get();
		click(o, R.id.radio_opener_open);
		o.onBackPressed();
		assertEquals(0, new JSONObject(shadowOf(o).getResultIntent().getStringExtra(IntentExtras.statusJsonExtra)).getInt("Power"));

		// After idling past the batch window, the opener's time stamp is unchanged and each live
		// device keeps its value: the AC stays at FanSpeed 1 and Power 255, the curtain at Level
		// 0, and nothing is pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(t, device(aid(5)).getServerTimestamp(), 0); // no DONE: nothing was sent
		assertFalse(((com.dradetor.android.client.core.device.Opener) device(aid(5))).getPower());
		JSONObject live = ((MutableDevice) device(ac)).toJson();
		assertEquals(1, live.getInt("FanSpeed"));
		assertEquals(255, live.getInt("Power"));
		assertEquals(0, ((MutableDevice) device(curtain)).toJson().getInt("Level"));
		assertFalse(device(ac).isPending() || device(curtain).isPending());
	}
}
