/*
 * Checks client rules that need a host or a raw connection: tables saved on close load back with
 * no host running, long texts are deflated and still understood, a frame with an unknown header
 * fails the connection, and a reply to no request is ignored. withTables waits until the tables
 * are in the store. The frame tests either take the host's port with their own socket server or
 * feed bytes straight into the client's transport.
 */
package com.dradetor.android.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Test;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.Dimmer;

public class ClientRulesTest extends HostRun {

	/**
	 * Waits for the dimmer to appear in the table store, because the tables arrive some time after
	 * sign-in.
	 */
	private HomerClient withTables(Events events) throws Exception {
		final HomerClient client = addHost(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return client.getTableStore().findDevice(ClientJobsTest.DIMMER) != Device.UNKNOWN; }
		});
		return client;
	}

	/** close() saves the tables; a new client for the home reads them back from its file alone. */
	@Test
	public void tablesSavedOnCloseLoadWithoutTheHost() throws Exception {
		final HomerClient first = withTables(new Events());
		// No listener is given; the wait below reads the level straight from the table store.
		first.sendRequest(3, ClientJobsTest.DIMMER, new JSONObject().put("Level", 35), null);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return ((Dimmer) first.getTableStore().findDevice(ClientJobsTest.DIMMER)).getLevel() == 35; }
		});
		first.close();
		// With the host stopped, the second client can only get its tables from the file close()
		// wrote.
		host.stop();
		final HomerClientImpl again = new HomerClientImpl(first.getUuid());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return again.tableStore.isLoaded(); }
		});
		assertEquals(35, ((Dimmer) again.getTableStore().findDevice(ClientJobsTest.DIMMER)).getLevel());
		assertEquals("Living room", again.getTableStore().findRoom(ClientJobsTest.ROOM).getName());
	}

	/** Texts of 1024 chars or more go out deflated ("GZIP") both ways and are still understood. */
	@Test
	public void longMessagesTravelDeflated() throws Exception {
		final HomerClient client = withTables(new Events());
		StringBuilder name = new StringBuilder("Home");
		// Stops at the first length of 1100 or more: 4 + 9 × 122 = 1102 characters, well over the
		// 1024-character mark for deflating.
		while (name.length() < 1100)
			name.append(" far away");
		final String sent = name.toString();
		client.setHostname(sent, new ClientJobsTest.Heard());
		idleUntil(new Callable<Boolean>() {
			// The name is saved only after the host's reply comes back, so a match shows that both
			// the deflated request and the deflated reply were understood.
			public Boolean call() { return sent.equals(AppController.getPreferences().getName(client.getUuid())); }
		});
	}

	/** A frame with an unknown header fails the connection as malformed data and closes it. */
	@Test
	public void malformedFrameFailsAndCloses() throws Exception {
		// The host is stopped so this server can listen on its port, 8886, and the client connects
		// to it instead.
		host.stop();
		final AtomicInteger closed = new AtomicInteger();
		final CountDownLatch started = new CountDownLatch(1);
		WebSocketServer bad = new WebSocketServer(new InetSocketAddress("127.0.0.1", 8886)) {
			// Sends a binary frame beginning with an unknown header as soon as the client
			// connects.
			@Override public void onOpen(WebSocket conn, ClientHandshake handshake) { conn.send("BAD!{}".getBytes()); }
			@Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed.incrementAndGet(); }
			@Override public void onMessage(WebSocket conn, String message) { }
			@Override public void onError(WebSocket conn, Exception ex) { }
			@Override public void onStart() { started.countDown(); }
		};
		bad.setReuseAddr(true);
		bad.start();
		assertTrue(started.await(10, TimeUnit.SECONDS));
		try {
			Events events = new Events();
			// A client for no given hid reaches whatever listens on the host's port, which is now
			// this server.
			AppController.getClient((UUID) null).hold(events);
			idleUntil(events.has("error " + ListenerManager.Error.CONNECTION_MALFORMED_DATA));
			idleUntil(new Callable<Boolean>() {
				public Boolean call() { return closed.get() > 0; }
			});
			// The malformed frame is the first thing the client gets, and it must fail before
			// "connected" is ever reported.
			assertFalse(events.heard.contains("connected"));
		} finally {
			bad.stop(1000);
		}
	}

	/** A reply whose OID awaits nothing (late or repeated) is ignored; the connection stays up. */
	@Test
	public void replyToNoRequestIsIgnored() throws Exception {
		Events events = new Events();
		HomerClientImpl client = (HomerClientImpl) withTables(events);
		// A MODIFYFAIL carrying a random OID, which no request in the client is waiting for.
		byte[] reply = new JSONObject().put("name", "MODIFYFAIL")
				.put("args", new JSONObject().put("OID", UUID.randomUUID().toString()).put("REASON", 3)).toString().getBytes("UTF-8");
		// A frame is HEADER_PLAIN followed by the UTF-8 JSON; flip() readies the buffer so
		// onMessage reads it from the start.
		ByteBuffer frame = ByteBuffer.allocate(IntentExtras.HEADER_PLAIN.length + reply.length);
		frame.put(IntentExtras.HEADER_PLAIN).put(reply).flip();
		// Goes straight into the transport's message handler, the same path a frame from the host
		// takes.
		client.connection.transport.onMessage(frame);
		// One run of the main looper lets the client handle the frame before the checks.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(events.heard.contains("error " + ListenerManager.Error.CONNECTION_MALFORMED_DATA));
		assertTrue(client.isAtLeast(HomerClient.State.READY));
	}
}
