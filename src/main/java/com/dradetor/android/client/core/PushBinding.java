/*
 * Value holder for a push registration, built by PushBindingUpdater and handed to every waiting
 * callback.
 */
package com.dradetor.android.client.core;

/**
 * Mutable push user id/channel id pair passed to push callbacks; both fields can be reassigned.
 */
public class PushBinding
{
	public String userId;
	public String channelId;

	public PushBinding(String userId, String channelId)
	{
		this.userId = userId;
		this.channelId = channelId;
	}
}
