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
	 * An empty user id or channel id forces push off, both locally and in the request. The binding is
	 * sent only once authenticated.
	 */
	public void apply(final PushBinding binding) {
		boolean enabled = this.enabled;
		if(binding.userId.length() == 0 || binding.channelId.length() == 0) {
			client.pushEnabled = false;
			enabled = false;
		}
		if(client.isAtLeast(HomerClient.State.AUTHENTICATED)) { 
			client.connection.pushInfo(binding.userId, binding.channelId, enabled);	
		}
	}
	
	@Override
	public void onResult(final Object object) {
		apply((PushBinding)object);
	}	
}
