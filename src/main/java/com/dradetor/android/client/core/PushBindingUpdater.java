/*
 * Publishes a push user id and channel id into AppController's shared push state while holding the
 * mainHandler lock. It stores or clears pendingPush, completes every queued ValueCallback with the
 * result, and resets pushStarted after a successful binding. Holding the lock for the whole run
 * makes the stored binding, the queue drain and the flag change one step for other code that locks
 * the same object.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.ValueCallback;

final class PushBindingUpdater implements Runnable
{
	final String userId;
	final String channelId;

	PushBindingUpdater(String userId, String channelId)
	{
		this.userId = userId;
		this.channelId = channelId;
	}

	@Override
	public void run()
	{
		final PushBinding push;
		synchronized (AppController.mainHandler)
		{
			// Both values are required; otherwise waiters get NOOP_PUSH and any pending
			// binding is cleared.
			if ((userId != null) && (channelId != null))
			{
				push = new PushBinding(userId, channelId);
				AppController.pendingPush = push;
			}
			else
			{
				push = AppController.NOOP_PUSH;
				AppController.pendingPush = null;
			}

			// Every queued callback gets the same push object, so the queue is empty afterwards.
			while (!AppController.pendingPushQueue.isEmpty())
			{
				final ValueCallback callback = AppController.pendingPushQueue.poll();
				// Callbacks run while the lock is still held.
				callback.onResult(push);
			}

			// pushStarted is reset only when a binding was stored above.
			if (AppController.pendingPush != null)
			{
				AppController.pushStarted = false;
			}
		}
	}
}
