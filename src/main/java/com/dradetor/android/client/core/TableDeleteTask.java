/*
 * Deletes the manager's data file while holding the dataFile lock, and clears loaded only when the
 * delete succeeds.
 */
package com.dradetor.android.client.core;

class TableDeleteTask
	implements Runnable
{
	final TableManagerImpl manager;

	TableDeleteTask(TableManagerImpl manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		synchronized (manager.dataFile)
		{
			if (manager.dataFile.delete())
				manager.loaded = false;
		}
	}
}
