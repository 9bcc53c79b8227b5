/*
 * Background task that writes the manager's tables while holding the dataFile lock, the same lock
 * TableDeleteTask uses, and logs any IOException instead of propagating it.
 */
package com.dradetor.android.client.core;

import java.io.IOException;

class TableSaveTask
	implements Runnable
{
	final TableManagerImpl manager;

	TableSaveTask(TableManagerImpl manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		synchronized (manager.dataFile)
		{
			try
			{
				manager.writeTables();
			}
			catch (IOException e)
			{
				android.util.Log.e("TableManager", "Failed to write tables");
				e.printStackTrace();
			}
		}
	}
}
