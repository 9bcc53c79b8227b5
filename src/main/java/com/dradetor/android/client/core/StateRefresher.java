/*
 * Runs in the background from connect to copy the client's saved push flag, push state time, LAN
 * IP and both base64-decoded tokens into the client, then marks it loaded.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.util.Crypto;

class StateRefresher implements Runnable {
	
	final HomerClientImpl client;
	
	StateRefresher(final HomerClientImpl client) {
		this.client = client;
	}
	
	@Override
	public void run() {
		final CustomerStore store = AppController.getPreferences();
		client.pushEnabled = store.isPushEnabled(client.uuid);
		client.pushStateTime = store.getPushStateTime(client.uuid);
		client.host = store.getLanIp(client.uuid);
		client.secretKey = Crypto.base64Decode(store.getToken(client.uuid, false));
		client.secretNonce = Crypto.base64Decode(store.getToken(client.uuid, true));
		client.loaded = true;
	}
}
