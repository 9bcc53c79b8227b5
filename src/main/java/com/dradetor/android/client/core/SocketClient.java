/*
 * Wraps a WebSocket with framing, compression and an inactivity watchdog. Every payload carries a
 * four-byte header that marks it as plain or deflated JSON, in both directions. One TimeoutTask on
 * the main handler is rescheduled on each send with timeout, on each message, ping and open, and
 * fails the socket when it fires. The closed flag ensures the listener sees only one of onError or
 * onClose, and never both.
 */
package com.dradetor.android.client.core;

import android.os.Handler;
import android.util.Log;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.util.ClientUtils;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocketClient extends org.java_websocket.client.WebSocketClient {
	private final Runnable timeoutTask = new TimeoutTask(this);
	private final Handler	handler =	AppController.getMainHandler();
	private boolean	closed	=	false;
	private SocketListener	listener;

	public SocketClient(URI uri) {
		// Uses the RFC 6455 draft, no extra headers and a 20000 ms connect timeout.
		super(uri, new org.java_websocket.drafts.Draft_6455(), null, 20000);
	}

	private void scheduleTimeout(int delayMillis) {
		// Cancelling first leaves at most one pending timeout, since the same Runnable is reused.
		cancelTimeout();
		this.handler.postDelayed(this.timeoutTask, delayMillis);
	}

	/**
	 * Reports the error once. Because closed is then set, close() no longer triggers onClose.
	 */
	void fail(ListenerManager.Error error) {
		if (!this.closed) {
			if (this.listener != null)
				this.listener.onError(error);
			this.closed = true;
			close();
		}
	}

	private void cancelTimeout() {
		this.handler.removeCallbacks(this.timeoutTask);
	}

	private void notifyClosed() {
		if (!this.closed) {
			if (this.listener != null)
				this.listener.onClose();
			this.closed = true;
		}
	}

	@Override
	public void connect() {
		super.connect();
		scheduleTimeout(20000);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		cancelTimeout();
		notifyClosed();
	}

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(Exception e) {
		cancelTimeout();
		e.printStackTrace();
		fail(ListenerManager.Error.CONNECTION_UNKNOWN);
	}

	@Override
	public void onMessage(String message) {
		// Text frames go through the same header parsing as binary ones, converted to bytes with
		// the platform charset.
		onMessage(ByteBuffer.wrap(message.getBytes()));
	}

	public void send(String name, JSONObject args) {
		sendJson(name, args, true);
	}

	public void sendJson(String name, JSONObject args,
			boolean withTimeout) {
		try {
			JSONObject message = new JSONObject();
			message.put("name", name);
			message.put("args", args);
			sendText(message.toString(), withTimeout);
		} catch (JSONException e) {

			}

	}

	public void sendText(String text, boolean withTimeout) {
		Log.d("socket", "send: " + text.length() + " chars");

		// Messages of 1024 chars or more are sent deflated, behind their own header
		byte[] data = text.getBytes();
		byte[] header;
		// The threshold counts chars, not bytes: a 1023-char string is sent plain, and one of 1024
		// chars is deflated.
		if (text.length() < 1024) {
			header = IntentExtras.HEADER_PLAIN;
		} else {
			header = IntentExtras.HEADER_DEFLATE;
			data = ClientUtils.deflate(data);
		}
		byte[] frame = new byte[header.length
				+ data.length];
		System.arraycopy(header, 0, frame, 0, header.length);
		System.arraycopy(data, 0, frame, header.length,
				data.length);
		// Sends without a timeout leave any pending timer as it is.
		if (withTimeout) {
			scheduleTimeout(20000);
		}
		send(frame);
	}

	@Override
	public void onMessage(ByteBuffer buffer) {
		// Each received message moves the deadline to 60 seconds from now.
		scheduleTimeout(60000);
		byte[] header = new byte[4];
		buffer.get(header);
		byte[] body = new byte[buffer.remaining()];
		buffer.get(body);

		if (!Arrays.equals(header, IntentExtras.HEADER_PLAIN)) {
			if (!Arrays.equals(header, IntentExtras.HEADER_DEFLATE)) {
				fail(ListenerManager.Error.CONNECTION_MALFORMED_DATA);
				return;
			}

			try {
				body = ClientUtils.inflate(body);
			} catch (DataFormatException e) {
				e.printStackTrace();
				fail(ListenerManager.Error.CONNECTION_MALFORMED_DATA);
				return;
			}
		}

		String text = new String(body);

		Log.d("socket", "receive: " + text.length() + " chars");
		// Both unparsable JSON and exceptions thrown by the listener's onMessage fail the socket
		// as malformed data.
		try {
			JSONObject message = new JSONObject(text);

			if (this.listener != null)
				this.listener.onMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			fail(ListenerManager.Error.CONNECTION_MALFORMED_DATA);

		}

	}

	@Override
	public void onWebsocketPing(WebSocket socket, Framedata frame) {
		scheduleTimeout(60000);
		super.onWebsocketPing(socket, frame);
	}

	@Override
	public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
		// An open that arrives after a failure or close is ignored.
		if (!this.closed) {
			scheduleTimeout(60000);
			if (this.listener != null)
				this.listener.onOpen();
		}
	}

	@Override
	public void close() {
		super.close();
		// onClose reaches the listener at most once, even if the library also calls onClose.
		notifyClosed();
	}
}
