/*
 * Background initial load: deletes the data file first when runUpgradeOnce returns true for this
 * client's UUID, then calls manager.loadTables().
 */
package com.dradetor.android.client.core;

class TableLoadTask
	implements Runnable
{
	final TableManagerImpl manager;

	TableLoadTask(TableManagerImpl manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		if (AppController.getPreferences().runUpgradeOnce(manager.clientUuid.toString()))
			manager.dataFile.delete();
		manager.loadTables();
	}
}
