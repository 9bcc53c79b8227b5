/*
 * Drives the trigger list and the trigger editor screens against the host HostRun supplies,
 * checking both the views and the client's table store. openTriggers signs in, opens the trigger
 * entry of Main's menu and waits until the host's two triggers are listed, filling main, fragment
 * and list for the helpers. Nested editor screens are built by hand with open; each finished
 * screen's result is then passed up by answer, innermost first, because screens built this way are
 * not linked to the screen that started them.
 */
package com.dradetor.android.client.ui.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.client.ui.fragment.TriggerFragment;
import com.dradetor.android.qhome.R;

/**
 * A tall screen lays out every row of these short lists, so getChildAt(i) is the row at position
 * i.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class TriggerJobsTest extends HostRun {

	/**
	 * PANEL is the device the edit test chooses as the action; MOTION is the trigger the tests
	 * tap, edit and delete.
	 */
	static final UUID PANEL = UUID.fromString("d0000000-0000-4000-8000-000000000012");
	static final UUID MOTION = UUID.fromString("e0000000-0000-4000-8000-000000000001");

	private MainActivity main;
	private TriggerFragment fragment;
	private ListView list;

	/** Signs in and opens Main → Trigger with the host's triggers listed. */
	private HomerClient openTriggers() throws Exception {
		HomerClient client = addHost(new Events());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Group 0, child 3 is taken as the Trigger entry; the wait checks the fragment's type, not
		// just the position.
		main.onChildClick(null, null, 0, 3, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (!(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof TriggerFragment))
					return false;
				list = main.findViewById(R.id.listview);
				// Two laid-out rows means the host's triggers have loaded.
				return list.getChildCount() == 2;
			}
		});
		fragment = (TriggerFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
		return client;
	}

	private int position(UUID tid) {
		int i = 0;
		// Linear search by tid; the tid must be listed, since nothing stops the index at the end
		// of the list.
		while (!((Trigger) list.getItemAtPosition(i)).tid.equals(tid))
			i++;
		return i;
	}

	private static RoboMenuItem contextItem(int id, int position) {
		// The fragment learns the row from the menu info, so the item carries a position; the view
		// is null and the id 0.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/** Builds the screen the intent names, as the system would. */
	private static Activity open(Intent intent) throws Exception {
		// Loads the class from the intent's explicit component, so the intent must name one.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Hands a finished screen's result back to the one that started it. */
	private static void answer(Activity caller, Intent intent, Activity callee) {
		ShadowActivity done = shadowOf(callee);
		// Forwards the result code and intent the finished screen set.
		shadowOf(caller).receiveResult(intent, done.getResultCode(), done.getResultIntent());
	}

	private static boolean doneShown(Activity a) {
		// Idles first so a pending menu invalidation has rebuilt the options menu.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(a).getOptionsMenu().findItem(R.id.menuitem_done).isVisible();
	}

	@Test
	public void tappingATriggerTogglesItOnTheHost() throws Exception {
		final HomerClient client = openTriggers();
		int at = position(MOTION);
		View row = list.getChildAt(at);
		assertEquals("Light on motion", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
		assertEquals("When Motion sensor detects motion, then Turn on Ceiling light", ((TextView) row.findViewById(R.id.text_details)).getText().toString());
		// Tapping an enabled trigger must disable it in the client's table store.
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !client.getTableStore().findTrigger(MOTION).isEnabled();
			}
		});

		// with no triggers left the empty indicator shows
		host.removeItem("TID", MOTION.toString(), true);
		// Both host triggers removed: the list must be empty and the empty view visible.
		host.removeItem("TID", "e0000000-0000-4000-8000-000000000002", true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE && list.getCount() == 0;
			}
		});
	}

	@Test
	public void newTriggerWithAPushActionIsStored() throws Exception {
		final HomerClient client = openTriggers();
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_add));
		EditingActivity editor = (EditingActivity) open(shadowOf(main).getNextStartedActivity());

		editor.findViewById(R.id.button_trigger_condition_1).performClick();
		Intent typeIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
		Activity types = open(typeIntent);
		GridView grid = types.findViewById(R.id.gridview);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Picks the first condition type, which opens the field screen for a result.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent fieldIntent = shadowOf(types).getNextStartedActivityForResult().intent;
		Activity field = open(fieldIntent);
		assertTrue(doneShown(field)); // the first device, field, operator and value are filled in
		field.findViewById(R.id.button_op).performClick();
		ListView ops = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Row 1 of the operator list; the stored condition's op is expected to be 1.
		ops.performItemClick(ops.getChildAt(1), 1, 1); // "not equal to"
		field.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		// Results go innermost first: field to types, then types to editor.
		answer(types, fieldIntent, field);
		answer(editor, typeIntent, types);

		editor.findViewById(R.id.button_trigger_action).performClick();
		Intent actionIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
		Activity actions = open(actionIntent);
		actions.findViewById(R.id.button_push).performClick();
		Intent pushIntent = shadowOf(actions).getNextStartedActivityForResult().intent;
		Activity push = open(pushIntent);
		assertFalse(doneShown(push)); // an empty push text cannot be saved
		((EditText) push.findViewById(R.id.edit_content)).setText("Someone is home");
		push.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		answer(actions, pushIntent, push);
		answer(editor, actionIntent, actions);

		assertFalse(doneShown(editor)); // no name yet
		((EditText) editor.findViewById(R.id.edit_trigger_name)).setText("Welcome");
		assertTrue(doneShown(editor));
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A third row shows once the host has stored the new trigger.
				return list.getChildCount() == 3;
			}
		});
		Trigger added = null;
		for (Object t : client.getTableStore().getTriggers())
			if ("Welcome".equals(((Trigger) t).getName()))
				added = (Trigger) t;
		assertEquals("Someone is home", added.getAction().getPushText());
		assertEquals(1, added.getConditions().size());
		assertEquals(1, ((Trigger.Condition) added.getConditions().get(0)).op);
	}

	@Test
	public void editAndDeleteATrigger() throws Exception {
		final HomerClient client = openTriggers();
		fragment.onContextItemSelected(contextItem(R.id.menuitem_edit, position(MOTION)));
		// Edit opens the editor for a result, not with a plain start as Add does.
		EditingActivity editor = (EditingActivity) open(shadowOf(main).getNextStartedActivityForResult().intent);
		((EditText) editor.findViewById(R.id.edit_trigger_name)).setText("Hall light on motion");
		editor.findViewById(R.id.button_trigger_action).performClick();
		Intent actionIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
		Activity actions = open(actionIntent);
		actions.findViewById(R.id.button_device).performClick();
		Intent deviceIntent = shadowOf(actions).getNextStartedActivityForResult().intent;
		Activity devices = open(deviceIntent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.widget.ExpandableListView dl = devices.findViewById(R.id.listview);
		int flat = 0;
		// Scans flat rows for the Kitchen panel device; the instanceof check skips rows without
		// text_device_name, whose lookup gives null.
		while (!(dl.getChildAt(flat).findViewById(R.id.text_device_name) instanceof TextView
				&& ((TextView) dl.getChildAt(flat).findViewById(R.id.text_device_name)).getText().toString().equals("Kitchen panel")))
			flat++;
		dl.performItemClick(dl.getChildAt(flat), flat, dl.getItemIdAtPosition(flat));
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Row 1 of the state choices; the saved action is expected to carry Power 255.
		choices.performItemClick(choices.getChildAt(1), 1, 1); // off
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(doneShown(devices));
		devices.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		answer(actions, deviceIntent, devices);
		answer(editor, actionIntent, actions);
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_done));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Hall light on motion".equals(client.getTableStore().findTrigger(MOTION).getName());
			}
		});
		assertEquals(PANEL, client.getTableStore().findTrigger(MOTION).getAction().id);
		assertEquals(255, client.getTableStore().findTrigger(MOTION).getAction().parseStatus().getInt("Power"));

		fragment.onContextItemSelected(contextItem(R.id.menuitem_delete, position(MOTION)));
		Intent confirm = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity dialog = open(confirm);
		dialog.findViewById(R.id.button_positive).performClick();
		// The confirm dialog's answer must reach main before the delete is sent.
		answer(main, confirm, dialog);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.getTableStore().findTrigger(MOTION) == null && list.getChildCount() == 1;
			}
		});

		// in LAN mode deleting only shows the notice
		main.requestConnection(true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isLocal() && client.isAtLeast(HomerClient.State.AUTHENTICATED);
			}
		});
		fragment.onContextItemSelected(contextItem(R.id.menuitem_delete, 0));
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals(R.string.dialog_editor_lanmode, notice.getSerializableExtra(IntentExtras.messageExtra));
	}
}
