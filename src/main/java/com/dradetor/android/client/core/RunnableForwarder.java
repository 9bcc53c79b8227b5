/*
 * Runnable that, when run, reposts its wrapped task through AppController.postToMain.
 */
package com.dradetor.android.client.core;

final class RunnableForwarder implements Runnable
{
	final Runnable task;

	RunnableForwarder(Runnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		AppController.postToMain(task);
	}
}
