/*
 * These are the callbacks SocketClient makes: onOpen, onMessage for each parsed JSON object, and
 * at most one of onError or onClose.
 */
package com.dradetor.android.client.core;

import org.json.JSONObject;

public interface SocketListener {
	public abstract void onOpen();

	public abstract void onError(ListenerManager.Error error);

	public abstract void onMessage(JSONObject message);

	public abstract void onClose();
}
