/*
 * Part of a stand-in for the home host, for running and testing the app on this machine; not the
 * real host. One listening port (WAN or LAN) on Java-WebSocket's server; it accepts any request
 * path (the client asks for "/ws") and hands each decoded message to the HomeHost.
 */
package homehost;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

final class HostPort extends WebSocketServer {
	final HomeHost host;
	final boolean lan;
	final CountDownLatch started = new CountDownLatch(1);
	Exception failure;

	HostPort(HomeHost host, int port, boolean lan) {
		super(new InetSocketAddress("127.0.0.1", port));
		this.host = host;
		this.lan = lan;
		setReuseAddr(true);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		host.open(conn, lan);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		// Text frames carry the same header and body as binary ones.
		onMessage(conn, ByteBuffer.wrap(Wire.bytes(message)));
	}

	@Override
	public void onMessage(WebSocket conn, ByteBuffer message) {
		JSONObject msg;
		try {
			msg = Wire.parse(message);
		} catch (Exception e) {
			HomeHost.log("malformed message: " + e);
			conn.close();
			return;
		}
		host.handle(conn, msg);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		HomeHost.log((lan ? "LAN" : "WAN") + " error: " + ex);
		if (conn == null) {
			failure = ex;
			started.countDown();
		}
	}

	/**
	 * A frame queued from a worker thread while the selector thread ends a write can lose its write
	 * interest (the selector sets it back to read only) and wait for the next frame; ask again.
	 */
	void flush() {
		for (WebSocket c : getConnections())
			if (!((WebSocketImpl) c).outQueue.isEmpty())
				onWriteDemand(c);
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
