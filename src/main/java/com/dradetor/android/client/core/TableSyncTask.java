/*
 * Loads the table map built by syncTables into the client's table store, then saves the tables so
 * the synced data persists.
 */
package com.dradetor.android.client.core;

import java.util.Map;

import org.json.JSONObject;

class TableSyncTask implements Runnable {
	
	final HomerClientImpl client;
	final Map<String,JSONObject> tables;
	
	TableSyncTask(final HomerClientImpl client, final Map<String,JSONObject> tables) {
		this.client = client;
		this.tables = tables;
	}

	@Override
	public void run() {
		client.tableStore.loadTables(tables);
		client.tableStore.saveTables();
	}
}
