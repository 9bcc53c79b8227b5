package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.ValueCallback;

final class QueueDrainer implements Runnable
{
	@Override
	public void run()
	{
		// Uses the mainHandler monitor, the same lock PushBindingUpdater holds while changing the
		// pending state.
		synchronized (AppController.mainHandler)
		{
			// Only when no binding is pending: answer every queued waiter with NOOP_PUSH,
			// then start push.
			if (AppController.pendingPush == null)
			{
				while (!AppController.pendingPushQueue.isEmpty())
				{
					final ValueCallback callback = AppController.pendingPushQueue.poll();
					callback.onResult(AppController.NOOP_PUSH);
				}
				AppController.startPush(true);
			}
		}
	}
}
