package com.dradetor.android.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.ConnectionListener2;
import com.dradetor.android.client.core.ListenerManager;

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
		org.robolectric.shadows.ShadowLog.stream = System.out;
		host = HomeHost.start(8886, 8887);
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** A connection listener that records the events it hears, by name. */
	public static class Events implements ConnectionListener2 {
		public final List<String> heard = new ArrayList<String>();
		public Rejection rejection;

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
