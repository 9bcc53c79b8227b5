/*
 * Drives the learning IR screens and the music screens through Robolectric against the host that
 * HostRun runs. signIn waits until both the music system and its songs are in the table store.
 * answerDialog runs a dialog that a screen started for a result, taps its positive button and
 * returns the result, so actions that need a confirmation finish in one call. The tests add,
 * rename and delete IR devices, including a duplicate delete the host rejects. They also send,
 * learn and delete IR buttons, and follow the music system and its song sync. The edit-mode tests
 * open the screens as the scene editor does and read the JSON they return.
 */
package com.dradetor.android.client.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.MusicSystem;
import com.dradetor.android.client.ui.dialog.MusicSyncDialogActivity;
import com.dradetor.android.qhome.R;

public class IRMusicScreensTest extends HostRun {

	/**
	 * IR is the learning IR unit, TV is a device it holds (looked up with ir.getDevice), and MUSIC
	 * is the music system.
	 */
	static final UUID IR = UUID.fromString("d0000000-0000-4000-8000-000000000010");
	static final UUID TV = UUID.fromString("1e000000-0000-4000-8000-000000000001");
	static final UUID MUSIC = UUID.fromString("d0000000-0000-4000-8000-00000000000e");

	/** Runs the dialog the screen opened for a result, types text (if any), taps OK and feeds the result back. */
	static void answerDialog(Activity screen, String text) {
		// The same start also sits in the plain started-activity queue; draining it keeps later
		// peekNextStartedActivity waits from seeing this dialog.
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		Class<? extends Activity> cls;
		try {
			// The checked ClassNotFoundException is rethrown unchecked, so callers need not
			// declare it.
			cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Activity dialog = Robolectric.buildActivity(cls, next.intent).setup().get();
		// A null text is for confirm dialogs, which are only tapped.
		if (text != null) {
			((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
		}
		dialog.findViewById(R.id.button_positive).performClick();
		// The request's own intent goes back with the dialog's code and data, so the screen
		// matches the result to its request.
		shadowOf(screen).receiveResult(next.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** Long-presses a row and picks an item of the context menu that opens. */
	static void contextItem(ListView list, int row, int item) {
		// The long press opens the row's context menu as an alert dialog, and clickOnItem picks an
		// entry by its index.
		list.getChildAt(row).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Signs in and waits until the host's tables are in the client. */
	HomerClient signIn() throws Exception {
		final HomerClient client = addHost(new Events());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed, because the music tests read the song list as soon
				// as the screen opens.
				return client.getTableStore().findDevice(MUSIC) instanceof MusicSystem
						&& client.getTableStore().getSongs().size() > 0;
			}
		});
		return client;
	}

	static ListView listOf(Activity screen) {
		// The list is found as the first child of view_empty's parent; the tests rely on that
		// layout.
		return (ListView) ((ViewGroup) screen.findViewById(R.id.view_empty).getParent()).getChildAt(0);
	}

	@Test
	public void irDevicesAddDeleteAndRejection() throws Exception {
		signIn();
		final IRDeviceActivity screen = Robolectric.buildActivity(IRDeviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IRDeviceActivity.class).putExtra(IntentExtras.aidExtra, IR))
				.setup().get();
		// The host data starts with one IR device, TV.
		assertEquals("TV", screen.devices.get(0).toString());
		shadowOf(screen).clickMenuItem(R.id.menuitem_add);
		answerDialog(screen, "Aircon");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.devices.size() == 2;
			}
		});
		// The idle lets the list lay out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// Rename it; delete TV, confirmed twice before the host answers: the second is rejected.
		ListView list = listOf(screen);
		// The new device sits in row 0 and TV in row 1; context item 0 renames and item 1 deletes.
		contextItem(list, 0, 0);
		answerDialog(screen, "Air");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.devices.get(0).toString().equals("Air");
			}
		});
		contextItem(list, 1, 1);
		answerDialog(screen, null);
		// The second delete is confirmed before the host has answered the first, so the host
		// rejects it. The wait ends on one device left plus a toast starting with "Operation
		// failed".
		contextItem(list, 1, 1);
		answerDialog(screen, null);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.devices.size() == 1 && ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("Air", screen.devices.get(0).toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Operation failed"));
	}

	@Test
	public void irCommandsSendAddLearnAndDelete() throws Exception {
		final LearningIR ir = (LearningIR) signIn().getTableStore().findDevice(IR);
		IRDeviceActivity devices = Robolectric.buildActivity(IRDeviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IRDeviceActivity.class).putExtra(IntentExtras.aidExtra, IR))
				.setup().get();
		ListView list = listOf(devices);
		// Tapping TV's row starts IRCommandActivity without a result, so it is built from the
		// plain started intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final IRCommandActivity screen = Robolectric.buildActivity(IRCommandActivity.class,
				shadowOf(devices).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		assertEquals(3, grid.getCount());
		// Tap Volume -, then long-press Power (sent again and again until the finger lifts).
		grid.performItemClick(grid.getChildAt(2), 2, 3);
		idleUntil(lastCmd(ir, 3));
		grid.getChildAt(0).performLongClick();
		idleUntil(lastCmd(ir, 1));
		// The ACTION_UP on the grid ends the repeat that the long press started.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(screen.repeating);

		// Add a button and learn it: the learning screen follows the unit's LearningID.
		shadowOf(screen).clickMenuItem(R.id.menuitem_add);
		answerDialog(screen, "Input");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		final IRLearnActivity learn = Robolectric.buildActivity(IRLearnActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Learn: Input", learn.getSupportActionBar().getTitle().toString());
		final Button button = (Button) learn.findViewById(R.id.button_learn);
		button.performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// While the unit reports LearningID 5, the learn button is disabled and the
				// command screen's title shows that TV is learning.
				return ir.getLearningId() == 5;
			}
		});
		assertFalse(button.isEnabled());
		assertEquals("TV (learning)", screen.getSupportActionBar().getTitle().toString());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return learn.isFinishing();
			}
		});
		assertEquals("Learned.", ShadowToast.getTextOfLatestToast());
		// Once learning ends, the learning screen finishes with a toast and the grid holds four
		// buttons.
		assertEquals(4, grid.getCount());

		// Edit mode: the saved count, and delete a button after confirmation.
		shadowOf(screen).clickMenuItem(R.id.menuitem_edit);
		TextView saved = (TextView) screen.findViewById(R.id.text_saved);
		assertEquals("5 of 255 buttons saved", saved.getText().toString());
		grid.getChildAt(3).performLongClick();
		// Item 2 of the long-press menu deletes the button; answerDialog confirms it, and the
		// saved count drops from 5 to 4.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		answerDialog(screen, null);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ir.getDevice(TV).commands.size() == 4;
			}
		});
		assertEquals("4 of 255 buttons saved", saved.getText().toString());
	}

	@Test
	public void irCommandsOfAScenePickReorderDeleteAndReturn() throws Exception {
		signIn();
		// As the scene editor opens it for the Movie scene's IR entry.
		final IRDeviceActivity screen = Robolectric.buildActivity(IRDeviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IRDeviceActivity.class).putExtra(IntentExtras.aidExtra, IR)
						.putExtra(IntentExtras.fakeEditExtra, true)
						.putExtra(IntentExtras.statusJsonExtra, "{\"Commands\":{\"" + TV + "\":{\"CMD\":[[1,true,\"0\"]]}}}"))
				.setup().get();
		// The saved JSON holds one command for TV, [1,true,"0"].
		assertEquals(1, screen.commands.size());
		shadowOf(screen).clickMenuItem(R.id.menuitem_add);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		IRCommandSelectActivity select = Robolectric.buildActivity(IRCommandSelectActivity.class, pick.intent).setup().get();
		ExpandableListView tree = (ExpandableListView) select.findViewById(R.id.listview);
		// TV's rows: Power, Volume +, Volume -, Mute; pick Volume - then Volume +.
		tree.performItemClick(tree.getChildAt(3), 3, 0);
		tree.performItemClick(tree.getChildAt(2), 2, 0);
		shadowOf(select).clickMenuItem(R.id.menuitem_done);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// One saved command plus two picked commands gives 3.
		assertEquals(3, screen.commands.size());
		shadowOf(Looper.getMainLooper()).idle();
		// Drag Power below Volume -, then delete Volume + after confirmation.
		ListView list = listOf(screen);
		int h = list.getChildAt(0).getHeight();
		// The press starts at the middle of row 0 (Power) and moves one row height plus 2 px down,
		// just past the middle of row 1. Power then lands below Volume -, giving Volume -, Power,
		// Volume +.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, h / 2 + h + 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, h / 2 + h + 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Row 2 is now Volume +, so it is the one deleted.
		contextItem(list, 2, 0);
		answerDialog(screen, null);
		screen.onBackPressed();
		JSONObject json = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra(IntentExtras.statusJsonExtra));
		// The returned list keeps the new order, Volume - (3) then Power (1), and the third field
		// numbers the entries "0" and "1" in that order.
		assertEquals("[[3,true,\"0\"],[1,true,\"1\"]]",
				json.getJSONObject("Commands").getJSONObject(TV.toString()).getJSONArray("CMD").toString());
	}

	@Test
	public void musicSystemFollowsTheHostAndShowsTheSync() throws Exception {
		final MusicSystem music = (MusicSystem) signIn().getTableStore().findDevice(MUSIC);
		final MusicSystemActivity screen = Robolectric.buildActivity(MusicSystemActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MusicSystemActivity.class).putExtra(IntentExtras.aidExtra, MUSIC))
				.setup().get();
		ListView songs = (ListView) screen.findViewById(R.id.list_music);
		// The host data has four songs.
		assertEquals(4, songs.getCount());
		// Play "Rain on the Roof", skip to the next song, pause, shuffle, volume 70 %.
		songs.performItemClick(songs.getChildAt(1), 1, 0);
		screen.findViewById(R.id.button_forward).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return music.getPlayingSongId() == 3 && !music.isPending();
			}
		});
		screen.findViewById(R.id.button_play_pause).performClick();
		screen.findViewById(R.id.check_shuffle).performClick();
		SeekBar volume = (SeekBar) screen.findViewById(R.id.seekbar_volume);
		volume.setProgress(70);
		((SeekBar.OnSeekBarChangeListener) screen).onStopTrackingTouch(volume);
		// Each of the three sends comes back from the host in its own DONE.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !music.isPending() && music.getVolume() == 70;
			}
		});
		// Expected: song 3, 2 for not playing after the pause, mode 1 after shuffle, and volume
		// 70.
		assertEquals("3 2 1 70", music.getPlayingSongId() + " " + (music.isPlaying() ? 1 : 2) + " " + music.getMode() + " " + music.getVolume());

		// The host syncs its songs: the progress dialog shows it and closes at 100.
		assertEquals(50, host.syncSongs(2));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		ActivityController<MusicSyncDialogActivity> sync = Robolectric.buildActivity(MusicSyncDialogActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		assertEquals(50, ((ProgressBar) sync.get().findViewById(R.id.progress_sync)).getProgress());
		host.syncSongs(4);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		// The next update arrives as a new intent to the dialog already open; at 100 it finishes.
		sync.newIntent(shadowOf(screen).getNextStartedActivity());
		assertTrue(sync.get().isFinishing());
		// Driving the controller through pause, stop and destroy ends the dialog's lifecycle
		// before the test returns.
		sync.pause().stop().destroy();
	}

	@Test
	public void musicOfASceneReturnsTheChoices() throws Exception {
		signIn();
		// As the scene editor opens it for the Away scene's music entry.
		MusicSelectActivity screen = Robolectric.buildActivity(MusicSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MusicSelectActivity.class).putExtra(IntentExtras.aidExtra, MUSIC)
						.putExtra(IntentExtras.fakeEditExtra, true)
						.putExtra(IntentExtras.statusJsonExtra, "{\"Mode\":0,\"PlayingSongID\":0,\"PlayingStatus\":0,\"Volume\":40}"))
				.setup().get();
		Button song = (Button) screen.findViewById(R.id.button_song);
		// With PlayingStatus 0 in the saved JSON, the song button stays hidden until playing is
		// turned on.
		assertEquals(View.GONE, song.getVisibility());
		screen.findViewById(R.id.toggle_play_music).performClick();
		assertEquals("Morning Light", song.getText().toString());
		SeekBar volume = (SeekBar) screen.findViewById(R.id.seekbar_volume);
		volume.setProgress(65);
		screen.onStopTrackingTouch(volume);
		screen.findViewById(R.id.button_loop_mode).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		// Pick a song on the music screen in its choosing mode.
		song.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Started from a scene, MusicSystemActivity only picks a song and returns it; row 2 is
		// song id 3.
		MusicSystemActivity list = Robolectric.buildActivity(MusicSystemActivity.class, pick.intent).setup().get();
		ListView songs = (ListView) list.findViewById(R.id.list_music);
		songs.performItemClick(songs.getChildAt(2), 2, 0);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("Evening Walk", song.getText().toString());
		screen.onBackPressed();
		JSONObject json = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra(IntentExtras.statusJsonExtra));
		// Expected: Mode 2, song 3, PlayingStatus 1 after the toggle, and volume 65.
		assertEquals("2 3 1 65", json.getInt("Mode") + " " + json.getInt("PlayingSongID") + " "
				+ json.getInt("PlayingStatus") + " " + json.getInt("Volume"));
	}

	static Callable<Boolean> lastCmd(final LearningIR ir, final int cmd) {
		// idleUntil polls this until the unit's last sent command equals cmd.
		return new Callable<Boolean>() {
			public Boolean call() {
				return ir.getLastCmd() == cmd;
			}
		};
	}
}
