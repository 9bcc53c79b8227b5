/*
 * Drives the scene editor and the alarm editor through Robolectric against a host added by
 * HostRun, and checks what reaches the client's table store. Each test opens a screen from a
 * context-menu item or a direct call and takes the intent it starts from the shadow. It builds the
 * next activity from that intent and, for screens opened for a result, hands the child's result
 * back with receiveResult. Host round trips are awaited with idleUntil on a condition, and then
 * the store's scene or alarm is read back.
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
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Alarm;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.ui.dialog.AlertDialogActivity;
import com.dradetor.android.client.ui.dialog.TimePickerDialogActivity;
import com.dradetor.android.client.ui.fragment.SceneFragment;
import com.dradetor.android.qhome.R;

/**
 * The tall screen lets the editor's list lay out more rows at once, which matters because row()
 * only searches rows that are on screen.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class SceneAlarmTest extends HostRun {

	/**
	 * MOVIE and HOME are scene ids looked up in the grid. SMART is the alarm read back after
	 * editing HOME's time settings. LAMP and OUTLET are device ids. LAMP_ALARM is kept as text
	 * because removeItem takes the id as a string.
	 */
	static final UUID MOVIE = UUID.fromString("50000000-0000-4000-8000-000000000001");
	static final UUID HOME = UUID.fromString("50000000-0000-4000-8000-000000000002");
	static final UUID SMART = UUID.fromString("a1000000-0000-4000-8000-000000000001");
	static final UUID LAMP = UUID.fromString("d0000000-0000-4000-8000-000000000003");
	static final String LAMP_ALARM = "a1000000-0000-4000-8000-000000000003";
	static final UUID OUTLET = UUID.fromString("d0000000-0000-4000-8000-000000000002");

	/** The main screen on the scene grid, signed in. */
	private MainActivity openScenes() throws Exception {
		// setup() runs create, start and resume. onChildClick with group 0 and child 1 is the
		// navigation choice that the wait below expects to put a SceneFragment in frame_main.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onChildClick(null, null, 0, 1, 0);
		// The grid fills only after the host answers, so the wait also needs at least one cell
		// before callers look up a scene.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SceneFragment
						&& ((GridView) main.findViewById(R.id.gridview)).getCount() > 0;
			}
		});
		return main;
	}

	/** The context item on the scene cell of sid. */
	private static RoboMenuItem contextItem(int id, GridView grid, UUID sid) {
		// Linear search by sid with no bound, so the sid must be among the grid's items.
		int position = 0;
		while (((Scene) grid.getItemAtPosition(position)).sid.equals(sid) == false)
			position++;
		// The fragment's handler needs only the position; the target view is null and the id is 0.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		// A plain RoboMenuItem carries no menu info, so getMenuInfo is overridden to return the
		// info built for the found position.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	@Test
	public void sceneEditorSendsTheCheckedDevice() throws Exception {
		final HomerClient client = addHost(new Events());
		MainActivity main = openScenes();
		SceneFragment scenes = (SceneFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
		scenes.onContextItemSelected(contextItem(R.id.menuitem_edit, (GridView) main.findViewById(R.id.gridview), MOVIE));
		Intent intent = shadowOf(main).getNextStartedActivity();
		final SceneEditorActivity editor = Robolectric.buildActivity(SceneEditorActivity.class, intent).setup().get();
		final ExpandableListView list = editor.findViewById(R.id.listview);
		// Device rows appear only once the host's device list arrives.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, "Desk outlet") != null;
			}
		});
		// Checking the device adds it to the scene and reveals its power toggle, which is awaited
		// before it is read.
		row(list, "Desk outlet").findViewById(R.id.check_device_selected).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, "Desk outlet").findViewById(R.id.toggle_device_power).getVisibility() == View.VISIBLE;
			}
		});
		ToggleButton power = row(list, "Desk outlet").findViewById(R.id.toggle_device_power);
		// The saved Power is checked against this reading: 255 when the toggle read checked here,
		// 0 otherwise.
		boolean on = power.isChecked();
		power.performClick();

		// The details button opens a DeviceActivity subclass for a result. The concrete class is
		// loaded from the intent's component name because the editor chooses it.
		row(list, "Floor lamp").findViewById(R.id.button_device_details).performClick();
		Intent details = shadowOf(editor).getNextStartedActivityForResult().intent;
		DeviceActivity lamp = (DeviceActivity) Robolectric.buildActivity(Class.forName(details.getComponent().getClassName()).asSubclass(DeviceActivity.class), details).setup().get();
		lamp.onBackPressed();
		// Backing out of the device screen sets its result, which is handed to the editor as the
		// system would do on return.
		shadowOf(editor).receiveResult(details, shadowOf(lamp).getResultCode(), shadowOf(lamp).getResultIntent());

		// With the scene changed, Back does not close the editor; it opens the prompt asserted
		// below and leaves Done showing.
		editor.onBackPressed();
		// the discard prompt
		assertEquals(AlertDialogActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.menuitem_done).isVisible());
		// Done finishes the editor at once, but the scene reaches the store only after the host
		// replies, hence the wait for OUTLET in MOVIE's scene map.
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		assertTrue(editor.isFinishing());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.getTableStore().findScene(MOVIE).getScene().containsKey(OUTLET);
			}
		});
		// The stored value for OUTLET is JSON text whose Power field holds the level.
		assertEquals(on ? 255 : 0, new JSONObject((String) client.getTableStore().findScene(MOVIE).getScene().get(OUTLET)).getInt("Power"));

		// another app removes the scene while it is being edited: a notice, then the editor closes
		scenes.onContextItemSelected(contextItem(R.id.menuitem_edit, (GridView) main.findViewById(R.id.gridview), MOVIE));
		final SceneEditorActivity again = Robolectric.buildActivity(SceneEditorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		host.removeItem("SID", MOVIE.toString(), true);
		// A one-slot array lets the anonymous Callable keep the intent; other started activities
		// are drained and skipped until the alert appears.
		final Intent[] notice = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(again).getNextStartedActivity();
				if (next != null && next.getComponent().getClassName().equals(AlertDialogActivity.class.getName()))
					notice[0] = next;
				return notice[0] != null;
			}
		});
		// Answering the notice with result code 2 must leave the editor finishing.
		shadowOf(again).receiveResult(notice[0], 2, new Intent());
		assertTrue(again.isFinishing());
	}

	@Test
	public void alarmOfASceneSavesDaysTimeAndPower() throws Exception {
		final HomerClient client = addHost(new Events());
		MainActivity main = openScenes();
		SceneFragment scenes = (SceneFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
		scenes.onContextItemSelected(contextItem(R.id.menuitem_time_settings, (GridView) main.findViewById(R.id.gridview), HOME));
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Sunday is added, the enabled toggle is clicked and the power toggle is clicked. The save
		// is therefore expected to be disabled, with days 0 and 1 and Power 255.
		alarm.findViewById(R.id.check_sunday).performClick();
		alarm.findViewById(R.id.toggle_alarm_enabled).performClick();
		alarm.findViewById(R.id.toggle_device_power).performClick();
		alarm.findViewById(R.id.button_alarm_time).performClick();
		// The picker's result intent carries the chosen time back to the alarm screen through
		// receiveResult.
		Intent pick = shadowOf(alarm).getNextStartedActivityForResult().intent;
		TimePickerDialogActivity picker = Robolectric.buildActivity(TimePickerDialogActivity.class, pick).setup().get();
		TimePicker time = picker.findViewById(R.id.timepicker);
		picker.findViewById(R.id.button_positive).requestFocus(); // not typing into the hour field
		time.setCurrentHour(6);
		time.setCurrentMinute(45);
		picker.findViewById(R.id.button_positive).performClick();
		shadowOf(alarm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The label is zero-padded: hour 6 and minute 45 show as 06:45.
		assertEquals("06:45", ((Button) alarm.findViewById(R.id.button_alarm_time)).getText().toString());

		alarm.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		// The store keeps the old schedule until the host confirms, so hour 6 is the sign that the
		// save arrived.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.getTableStore().findAlarm(SMART).getSchedule().hour == 6;
			}
		});
		Alarm saved = client.getTableStore().findAlarm(SMART);
		assertFalse(saved.isEnabled());
		assertTrue(saved.getSchedule().hasDay(0) && saved.getSchedule().hasDay(1));
		assertEquals(45, saved.getSchedule().minute);
		assertEquals(255, saved.getStatus().getInt("Power"));
	}

	@Test
	public void deviceAlarmTakesDetailsFromTheDeviceScreenAndShowsARejection() throws Exception {
		addHost(new Events());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlarmActivity.openAlarmEditor(main, LAMP); // as the room grid's "time settings" does
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A device alarm shows no power toggle; the device's state comes from the details screen
		// instead.
		assertEquals(View.GONE, alarm.findViewById(R.id.toggle_device_power).getVisibility());
		alarm.findViewById(R.id.button_device_details).performClick();
		Intent details = shadowOf(alarm).getNextStartedActivityForResult().intent;
		DeviceActivity lamp = (DeviceActivity) Robolectric.buildActivity(Class.forName(details.getComponent().getClassName()).asSubclass(DeviceActivity.class), details).setup().get();
		// The details button shows the device's level as a percentage, read while the device
		// screen is still up.
		assertEquals("80%", ((Button) alarm.findViewById(R.id.button_device_details)).getText().toString());
		lamp.onBackPressed();
		shadowOf(alarm).receiveResult(details, shadowOf(lamp).getResultCode(), shadowOf(lamp).getResultIntent());

		host.removeItem("ALID", LAMP_ALARM, false); // another app has just removed it
		// Done now fails at the host, and the rejection surfaces as a toast.
		alarm.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The message is formatted with a literal % as its argument and then cut at the first %,
		// which leaves only the fixed text before the placeholder. For a string like "Failed:
		// %1$s" that is "Failed: ", and the real toast must start with it whatever rejection
		// follows.
		String failed = alarm.getString(R.string.alarm_operation_failed, "%");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(failed.substring(0, failed.indexOf('%'))));
	}

	/** The row of the device named name among the list's rows on screen. */
	static View row(ExpandableListView list, String name) {
		// getChildCount counts only rows laid out on screen, so a device that is off screen or not
		// yet loaded gives null, which the tests poll on.
		for (int i = 0; i < list.getChildCount(); i++) {
			View box = list.getChildAt(i).findViewById(R.id.check_device_selected);
			if (box != null && name.equals(((CheckBox) box).getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}
}
