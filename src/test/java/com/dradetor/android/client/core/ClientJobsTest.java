/*
 * Exercises the client against a running host: signing in by key, reconnecting with the stored
 * token, device, scene, trigger, hostname and push requests, LAN mode, token rejection, item
 * removal and replacing the current client. Each test gets a client from addHost, waits for the
 * host's reply by running the looper through idleUntil, and then checks the listener, the client's
 * state, its table store or the saved preferences. Heard collects results and codes from one
 * client, and signedIn attaches it only after the tables have arrived.
 */
package com.dradetor.android.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.core.device.Dimmer;
import com.dradetor.android.client.util.Crypto;

public class ClientJobsTest extends HostRun {

	/**
	 * Ids of items in the host's tables that these tests look up; ClientRulesTest uses ROOM and
	 * DIMMER too.
	 */
	static final UUID ROOM = UUID.fromString("a0000000-0000-4000-8000-000000000002");
	static final UUID DIMMER = UUID.fromString("d0000000-0000-4000-8000-000000000003");
	static final UUID MOTION = UUID.fromString("d0000000-0000-4000-8000-00000000000b");
	static final UUID MOVIE = UUID.fromString("50000000-0000-4000-8000-000000000001");

	/** Records what a UuidResultListener and a CodeListener hear; codes since the last result. */
	static class Heard implements UuidResultListener, CodeListener {
		/**
		 * Holds "ok <op>" for a success and "fail <reason>" for a rejection, in the order they
		 * arrive.
		 */
		final List<String> results = new ArrayList<String>();
		/**
		 * Emptied on every result, so it only ever holds codes heard after the latest result
		 * reached this listener.
		 */
		final List<Integer> codes = new ArrayList<Integer>();
		UUID id;

		/**
		 * Keeps the uuid from the success so a test can look up the item the host just created, as
		 * the trigger test does with findTrigger.
		 */
		@Override public void onSuccess(int op, UUID uuid) { id = uuid; codes.clear(); results.add("ok " + op); }
		@Override public void onRejected(int op, UUID uuid, Rejection reason) { codes.clear(); results.add("fail " + reason); }
		@Override public void onCode(int code) { codes.add(code); }

		Callable<Boolean> has(final String result) {
			return new Callable<Boolean>() {
				public Boolean call() { return results.contains(result); }
			};
		}

		/**
		 * Tests a single bit against each code, so it matches a code that carries other bits as
		 * well; true if any code since the last result has the bit.
		 */
		Callable<Boolean> code(final int bit) {
			return new Callable<Boolean>() {
				public Boolean call() {
					for (int c : codes)
						if ((c & bit) != 0)
							return true;
					return false;
				}
			};
		}
	}

	/** A signed-in client whose tables have arrived, with heard listening to its codes. */
	private HomerClient signedIn(Events events, Heard heard) throws Exception {
		// Tables arrive after sign-in, so the wait ends only once the dimmer is no longer
		// Device.UNKNOWN in the table store.
		final HomerClient client = addHost(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return client.getTableStore().findDevice(DIMMER) != Device.UNKNOWN; }
		});
		client.addListener(heard);
		// Drops whatever was heard before the test's own requests, so a code check can only match
		// codes those requests cause.
		heard.codes.clear();
		return client;
	}

	@Test
	public void addHostByKeyStoresTheToken() throws Exception {
		Events events = new Events();
		HomerClient client = addHost(events);
		// Adding by key still leaves PASSWORD as the last rejection the events heard, and the test
		// expects exactly that.
		assertEquals(Rejection.PASSWORD, events.rejection);
		assertNotNull(client.getUuid());
		assertNotNull(AppController.getPreferences().getToken(client.getUuid(), false));
		assertEquals(client.getUuid(), AppController.getPreferences().getCurrentHid());
	}

	@Test
	public void reconnectsWithTheStoredTokenAndLoadsTheTables() throws Exception {
		HomerClient first = addHost(new Events());
		UUID hid = first.getUuid();
		first.close();
		Events events = new Events();
		// The new client gets only the hid, so it has to sign in with the token the first client
		// saved.
		final HomerClient client = new HomerClientImpl(hid);
		client.hold(events);
		idleUntil(events.has("ready"));
		assertTrue(events.heard.contains("accepted"));
		assertEquals(HomerClient.State.READY, client.getState());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return client.getTableStore().findRoom(ROOM) != null; }
		});
		DataAccess tables = client.getTableStore();
		assertEquals("Living room", tables.findRoom(ROOM).getName());
		assertEquals("Floor lamp", tables.findDevice(DIMMER).getName());
		assertEquals("Movie", tables.findScene(MOVIE).getName());
	}

	@Test
	public void deviceOperationChangesTheDeviceStatus() throws Exception {
		Heard heard = new Heard();
		HomerClient client = signedIn(new Events(), heard);
		// Operation 3 with Level 35; sendRequest returns true once it has sent the request, and
		// the host's result arrives later as "ok 3".
		assertTrue(client.sendRequest(3, DIMMER, new JSONObject().put("Level", 35), heard));
		idleUntil(heard.has("ok 3"));
		idleUntil(heard.code(0x1));
		assertEquals(35, ((Dimmer) client.getTableStore().findDevice(DIMMER)).getLevel());
	}

	@Test
	public void sceneAndTriggerEditsReachTheListenerAndTheTable() throws Exception {
		Heard heard = new Heard();
		HomerClient client = signedIn(new Events(), heard);
		client.updateScene(MOVIE, new JSONObject().put("Name", "Cinema"), heard);
		// The scene edit comes back as "ok 2" and the trigger add as "ok 0", each followed by its
		// own code bit (0x4, 0x80).
		idleUntil(heard.has("ok 2"));
		idleUntil(heard.code(0x4));
		assertEquals("Cinema", client.getTableStore().findScene(MOVIE).getName());
		client.addTrigger(Trigger.buildJson("Alert on motion",
				Arrays.asList(new Trigger.Condition(MOTION, "SensorState", 0, "1")),
				Trigger.Action.createPushAction("Someone is home")), heard);
		idleUntil(heard.has("ok 0"));
		idleUntil(heard.code(0x80));
		// heard.id is the uuid passed to the "ok 0" success, which is the trigger the host
		// created.
		assertEquals("Alert on motion", client.getTableStore().findTrigger(heard.id).getName());
	}

	@Test
	public void hostnameChangeRenamesTheHome() throws Exception {
		Heard heard = new Heard();
		HomerClient client = signedIn(new Events(), heard);
		client.setHostname("Cottage", heard);
		idleUntil(heard.has("ok 8"));
		idleUntil(heard.code(0x100));
		assertEquals("Cottage", AppController.getPreferences().getName(client.getUuid()));
	}

	@Test
	public void refusedSettingsChangeReachesOnlyTheListener() throws Exception {
		Heard heard = new Heard();
		HomerClient client = signedIn(new Events(), heard);
		Heard result = new Heard();
		// The old password is wrong, so the host refuses with PASSWORD_OLD and only the separate
		// result listener hears the refusal.
		client.changePassword(Crypto.sha512Hex("not the password"), Crypto.sha512Hex("newpass1"), false, result);
		idleUntil(result.has("fail " + Rejection.PASSWORD_OLD));
		client.setHostname("Cottage", result);
		// heard is never a result listener here, so its codes pile up; the hostname change's 0x100
		// marks that replies to the earlier request have come in before 0x200 is checked.
		idleUntil(heard.code(0x100));
		assertFalse(heard.code(0x200).call());
	}

	@Test
	public void pushTurnsOnAndOff() throws Exception {
		Heard heard = new Heard();
		HomerClient client = signedIn(new Events(), heard);
		client.setPushEnabled(true);
		idleUntil(heard.code(0x40));
		assertTrue(client.isPushEnabled());
		assertTrue(AppController.getPreferences().isPushEnabled(client.getUuid()));
		// Clears the first 0x40, so the next wait can only end on the code caused by switching
		// push off.
		heard.codes.clear();
		client.setPushEnabled(false);
		idleUntil(heard.code(0x40));
		assertFalse(client.isPushEnabled());
		assertFalse(AppController.getPreferences().isPushEnabled(client.getUuid()));
	}

	@Test
	public void lanModeSignsInAtTheLanAddress() throws Exception {
		Events events = new Events();
		HomerClient client = signedIn(events, new Heard());
		events.heard.clear();
		client.close();
		// connect(true) reconnects in LAN mode; the check below expects port 8887, the second port
		// the host is started on.
		client.connect(true);
		idleUntil(events.has("accepted"));
		assertTrue(client.isLocal());
		assertEquals(8887, ((HomerClientImpl) client).connection.transport.getURI().getPort());
		assertTrue(client.isAtLeast(HomerClient.State.READY));
	}

	@Test
	public void wrongTokenIsRejected() throws Exception {
		HomerClient first = addHost(new Events());
		UUID hid = first.getUuid();
		first.close();
		// Replaces the stored token with one the host never gave out, so the reconnect fails with
		// BADTOKEN and the client never gets to AUTHENTICATED.
		AppController.getPreferences().saveLogin(hid, "Stand-in Home", false,
				Crypto.base64Encode(new byte[16]));
		Events events = new Events();
		HomerClient client = new HomerClientImpl(hid);
		client.hold(events);
		idleUntil(events.has("rejected"));
		assertEquals(Rejection.BADTOKEN, events.rejection);
		assertFalse(client.isAtLeast(HomerClient.State.AUTHENTICATED));
	}

	/** A device the host removes leaves the recent list and its room's list. */
	@Test
	public void removedDeviceLeavesRecentAndRoomLists() throws Exception {
		Heard heard = new Heard();
		HomerClient client = signedIn(new Events(), heard);
		assertTrue(client.sendRequest(3, DIMMER, new JSONObject().put("Level", 35), heard));
		final DataAccess tables = client.getTableStore();
		Device dimmer = tables.findDevice(DIMMER);
		// Checked right after sendRequest with no wait, so the device is already in the recent
		// list once the request has been sent.
		assertTrue(tables.getRecentDevices().contains(dimmer));
		assertTrue(tables.findRoom(ROOM).getDevices().contains(dimmer));
		// The host removes the dimmer by its AID, and the client is told about it.
		host.removeItem("AID", DIMMER.toString(), true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return tables.findDevice(DIMMER) == Device.UNKNOWN; }
		});
		assertFalse(tables.getRecentDevices().contains(dimmer));
		assertFalse(tables.findRoom(ROOM).getDevices().contains(dimmer));
	}

	/** A client for another home replaces the current one, which is closed. */
	@Test
	public void clientForAnotherHomeClosesTheCurrentOne() throws Exception {
		HomerClient first = addHost(new Events());
		// Asking for a client for an unknown random hid returns a new client and closes the one
		// addHost returned.
		assertTrue(AppController.getClient(UUID.randomUUID()) != first);
		assertEquals(HomerClient.State.CLOSED, first.getState());
	}
}
