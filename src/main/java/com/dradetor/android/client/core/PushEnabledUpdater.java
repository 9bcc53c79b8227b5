package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.BaseCallback;

class PushEnabledUpdater extends BaseCallback {
	
	final HomerClientImpl client;
	final boolean enabled;
	
	PushEnabledUpdater(final HomerClientImpl client, final boolean enabled) {
		this.client = client;
		this.enabled = enabled;
	}
	
	/**
	 * An empty login or password forces push off, both locally and in the request. Credentials are
	 * sent only once authenticated.
	 */
	public void apply(final Credentials credentials) {
		boolean enabled = this.enabled;
		if(credentials.login.length() == 0 || credentials.password.length() == 0) {
			client.pushEnabled = false;
			enabled = false;
		}
		if(client.isAtLeast(HomerClient.State.AUTHENTICATED)) { 
			client.connection.pushInfo(credentials.login, credentials.password, enabled);	
		}
	}
	
	@Override
	public void onResult(final Object object) {
		apply((Credentials)object);
	}	
}
