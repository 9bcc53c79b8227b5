/*
 * Runnable that hands one stored result to one ValueCallback when run, so a result can be queued
 * as a task.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.ValueCallback;

final class ResultDispatcher implements Runnable
{
	final ValueCallback callback;
	final Object result;

	ResultDispatcher(ValueCallback callback, Object result)
	{
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run()
	{
		callback.onResult(result);
	}
}
