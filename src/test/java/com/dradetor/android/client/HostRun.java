/*
 * Base for Robolectric tests against a local HomeHost. Each test starts the host on ports 8886 and
 * 8887; afterwards the host is stopped and AppController's static client and push fields are wiped
 * by reflection. Subclasses use addHost to get a signed-in client, restartHost to serve changed
 * home data, and idleUntil with an Events recorder to wait for connection events while the main
 * looper runs.
 */
package com.dradetor.android.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.ConnectionStateListener;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.ListenerManager;

import com.dradetor.android.client.util.Crypto;

import homehost.HomeHost;

/**
 * Runs the app's code under Robolectric against the stand-in home host (stubs/homehost), which
 * each test starts on this machine's loopback (the manifest's host_info and the LAN port).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostRun {

	protected HomeHost host;

	@Before
	public void startHost() throws Exception {
		// Sends android.util.Log output to stdout so that app logs appear in the test output.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		// Every test and restartHost use these same two ports.
		host = HomeHost.start(8886, 8887);
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
		// The app's process-wide state outlives a Robolectric test: each test starts as a new process.
		for (String field : new String[] { "currentClient", "pendingPush" }) {
			java.lang.reflect.Field f = AppController.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
		// Set to false, not null: setting null on a primitive boolean field throws.
		java.lang.reflect.Field started = AppController.class.getDeclaredField("pushStarted");
		started.setAccessible(true);
		started.set(null, false);
		// Cleared in place rather than replaced, so the field keeps the same collection object.
		java.lang.reflect.Field queue = AppController.class.getDeclaredField("pendingPushQueue");
		queue.setAccessible(true);
		((java.util.Collection<?>) queue.get(null)).clear();
	}

	/**
	 * Adds the stand-in's home to this phone the way the key and login screens do (INIT with the
	 * host key → REJECT PASSWORD → INIT with the password → OK), so that it is the current host
	 * with its token stored. Returns the signed-in client.
	 */
	protected HomerClient addHost(Events events) throws Exception {
		// The cast to UUID picks which overload of getClient a null argument goes to.
		final HomerClient client = AppController.getClient((UUID) null);
		client.hold(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isAtLeast(HomerClient.State.CONNECTED);
			}
		});
		client.loginWithCode(host.key(), new JSONObject(), HomerClient.State.AUTHENTICATING);
		idleUntil(events.has("rejected"));
		client.login(host.key(), Crypto.sha512Hex("homehost1"), new JSONObject(), HomerClient.State.LOGGINGIN);
		idleUntil(events.has("accepted"));
		return client;
	}

	/**
	 * Restarts the stand-in host on a copy of its data file whose top-level fields are replaced
	 * by those of changes (for a home in another state than the stored one).
	 */
	protected void restartHost(JSONObject changes) throws Exception {
		host.stop();
		// Always starts from stubs/homehost/home.json rather than an earlier changed copy, so
		// changes do not pile up across calls; the path is relative, so tests must run from the
		// project root.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/homehost/home.json")), "UTF-8"));
		for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext();) {
			String key = keys.next();
			// put replaces a whole top-level value and does not merge nested objects; for example,
			// changes {"a":{"x":1}} drops any other keys under a.
			data.put(key, changes.get(key));
		}
		File copy = File.createTempFile("home", ".json");
		// The copy is removed when the JVM exits, not when the host stops.
		copy.deleteOnExit();
		Files.write(copy.toPath(), data.toString().getBytes("UTF-8"));
		host = HomeHost.start(copy.getPath(), 8886, 8887);
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each pass runs the work queued for the main thread before the condition is tested,
			// and the sleep below gives other threads time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** A connection listener that records the events it hears, by name. */
	public static class Events implements ConnectionStateListener {
		/**
		 * Names in arrival order; errors are recorded as "error " followed by the error's
		 * toString.
		 */
		public final List<String> heard = new ArrayList<String>();
		/**
		 * Keeps only the most recent rejection reason.
		 */
		public Rejection rejection;

		/**
		 * Returns a condition for idleUntil that becomes true once the named event has been heard,
		 * including any time earlier in the test.
		 */
		public Callable<Boolean> has(final String event) {
			return new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return heard.contains(event);
				}
			};
		}

		@Override public void onConnected() { heard.add("connected"); }
		@Override public void onConnecting() { heard.add("connecting"); }
		@Override public void onHostStateChanged() { heard.add("hostState"); }
		@Override public void onReady() { heard.add("ready"); }
		@Override public void onAccepted() { heard.add("accepted"); }
		@Override public void onAuthenticating() { heard.add("authenticating"); }
		@Override public void onError(ListenerManager.Error error) { heard.add("error " + error); }
		@Override public void onRejected(Rejection reason, String message) { rejection = reason; heard.add("rejected"); }
		@Override public void onDisconnected() { heard.add("disconnected"); }
		@Override public void onTooFrequent() { heard.add("tooFrequent"); }
	}
}
