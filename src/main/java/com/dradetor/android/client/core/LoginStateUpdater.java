package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.ValueCallback;

final class LoginStateUpdater implements Runnable
{
	final String login;
	final String password;

	LoginStateUpdater(String login, String password)
	{
		this.login = login;
		this.password = password;
	}

	@Override
	public void run()
	{
		final Credentials push;
		synchronized (AppController.mainHandler)
		{
			// Both values are required; otherwise waiters get NOOP_PUSH and any pending
			// credentials are cleared.
			if ((login != null) && (password != null))
			{
				push = new Credentials(login, password);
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
				final ValueCallback callback = (ValueCallback) AppController.pendingPushQueue.poll();
				callback.onResult(push);
			}

			// pushStarted is reset only when credentials were stored above.
			if (AppController.pendingPush != null)
			{
				AppController.pushStarted = false;
			}
		}
	}
}
