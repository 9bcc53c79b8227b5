/*
 * Callback interface through which a connection reports to its owner. In the shown code onError is
 * called on socket errors and onDisconnected on socket close. RejectNotifier calls onRejected with
 * Rejection.UNKNOWN and an empty message.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import java.util.UUID;

import org.json.JSONObject;

public interface ConnectionCallback {
	void onResult(Connection.ResultType resultType, UUID uuid,
			int op, Rejection rejection, JSONObject data);

	void onError(ListenerManager.Error error);

	void onRejected(Rejection rejection, String message);

	void onVersionInfo(VersionInfo versionInfo);

	void onLoggedIn(UUID uuid, String name, byte[] token,
			boolean lan, String lanIp);

	void onSync(JSONObject data);

	void onRequestResult(JSONObject data, Rejection rejection);

	void onHostStateChanged();

	void onTooFrequent();

	void onDisconnected();

	void onReady();



}
