/*
 * Turns socket events into calls on its Connection. Each JSON message names an event and carries
 * an args object, and the name selects one process method. Errors and closes clear the
 * connection's ready flag before informing the callback. While ready is false, only OK, CHALLENGE
 * and REJECT messages are dispatched.
 */
package com.dradetor.android.client.core;

import android.util.Log;

import org.json.JSONObject;

class ConnectionMessageHandler implements SocketListener {
	final Connection connection;

	ConnectionMessageHandler(Connection connection) {
		this.connection = connection;
	}

	public void onOpen() {
	}

	public void onError(ListenerManager.Error error) {
		// The flag is cleared before the callback runs, so a callback that inspects the connection
		// already sees it as not ready.
		this.connection.ready = false;
		this.connection.callback.onError(error);
	}

	public void onMessage(JSONObject msg) {
		// When name is absent, optString returns an empty string, and valueOf throws for it as for
		// any name that is not a constant. Such messages are logged and dropped at the catch
		// below.
		String evt = msg.optString("name");
		// args is null when the message has none, and it is passed unchecked to the process
		// methods.
		JSONObject args = msg.optJSONObject("args");

		Connection.Event event;
		try {
			event = Connection.Event.valueOf(evt);
		} catch (IllegalArgumentException ex) {
			Log.w("connection", "Unknown event: " + evt);
			return;
		}

		// Before the connection is open only the handshake events are handled.
		if (!this.connection.ready) {
			switch (event) {
			case OK:
			case CHALLENGE:
			case REJECT:
				break;
			default:
				return;
			}
		}
		switch (event) {
		case CHALLENGE:
			this.connection.processChallenge(args);
			break;
		case OK:
			this.connection.processOk(args);
			break;
		case REJECT:
			this.connection.processReject(args);
			break;
		case DONE:
			this.connection.processDone(args);
			break;
		case FAIL:
			this.connection.processFail(args);
			break;
		case SCENEOK:
			this.connection.processSceneOk(args);
			break;
		case SCENEFAIL:
			this.connection.processSceneFail(args);
			break;
		case ALARMOK:
			this.connection.processAlarmOk(args);
			break;
		case ALARMFAIL:
			this.connection.processAlarmFail(args);
			break;
		case TRIGGEROK:
			this.connection.processTriggerOk(args);
			break;
		case TRIGGERFAIL:
			this.connection.processTriggerFail(args);
			break;
		case NOTIFY:
			this.connection.processNotify(args);
			break;
		case UPDATE:
			this.connection.processUpdate(args);
			break;
		case MODIFYFAIL:
			this.connection.processModifyFail(args);
			break;
		case PUSHINFODONE:
			this.connection.processPushInfoDone(args);
			break;
		case REQUESTDONE:
			this.connection.processRequestDone(args);
			break;
		case REQUESTFAIL:
			this.connection.processRequestFail(args);
		}
	}

	public void onClose() {
		this.connection.ready = false;
		this.connection.callback.onDisconnected();
	}
}
