package com.dradetor.android.client.core;

import android.util.Log;

import org.json.JSONObject;

/**
 * Routes socket messages to Connection handlers by their "name" field.
 */
class ConnectionMessageHandler implements SocketListener {
	final Connection connection;

	ConnectionMessageHandler(Connection connection) {
		this.connection = connection;
	}

	public void onOpen() {
	}

	/**
	 * Marks the connection closed before notifying, so later non-handshake events are dropped.
	 */
	public void onError(ListenerManager.Error error) {
		this.connection.open = false;
		this.connection.callback.onError(error);
	}

	public void onMessage(JSONObject msg) {
		String evt = msg.optString("name");
		// This is null when the message has no "args" object, and handlers receive it unchanged.
		JSONObject args = msg.optJSONObject("args");

		Connection.Event event;
		try {
			// The name must match an Event constant exactly, including case. Unknown names are
			// logged and ignored.
			event = Connection.Event.valueOf(evt);
		} catch (IllegalArgumentException ex) {
			Log.w("connection", "Unknown event: " + evt);
			return;
		}

		// Before the connection is open only the handshake events are handled.
		if (!this.connection.open) {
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
			this.connection.handleChallenge(args);
			break;
		case OK:
			this.connection.handleOk(args);
			break;
		case REJECT:
			this.connection.handleReject(args);
			break;
		case DONE:
			this.connection.handleDone(args);
			break;
		case FAIL:
			this.connection.handleFail(args);
			break;
		case SCENEOK:
			this.connection.handleSceneOk(args);
			break;
		case SCENEFAIL:
			this.connection.handleSceneFail(args);
			break;
		case ALARMOK:
			this.connection.handleAlarmOk(args);
			break;
		case ALARMFAIL:
			this.connection.handleAlarmFail(args);
			break;
		case TRIGGEROK:
			this.connection.handleTriggerOk(args);
			break;
		case TRIGGERFAIL:
			this.connection.handleTriggerFail(args);
			break;
		case NOTIFY:
			this.connection.handleNotify(args);
			break;
		case UPDATE:
			this.connection.handleUpdate(args);
			break;
		case MODIFYFAIL:
			this.connection.handleModifyFail(args);
		case PUSHINFODONE:
			this.connection.handlePushInfoDone(args);
			break;
		case REQUESTDONE:
			this.connection.handleRequestDone(args);
			break;
		case REQUESTFAIL:
			this.connection.handleRequestFail(args);
		}
	}

	/**
	 * Marks the connection closed before notifying, as onError does.
	 */
	public void onClose() {
		this.connection.open = false;
		this.connection.callback.onDisconnected();
	}
}
