/*
 * Package-level contract extending DataAccess with updates from server JSON, song progress
 * tracking, background save and delete of the local copy, and the status timestamp lists.
 */
package com.dradetor.android.client.core;

import java.util.Map;

import org.json.JSONObject;

import com.dradetor.android.client.util.PairList;

interface TableManagerApi extends DataAccess
{
	void loadTables(Map map);

	void setSongProgress(int position, double time);

	void updateScenes(JSONObject json);

	void updateAlarms(JSONObject json);

	void updateTriggers(JSONObject json);

	void resetDevices();

	double getSongProgressTime();

	void saveTables();

	void deleteTables();

	PairList getStatus();

	PairList getPowerStatus();

	boolean isLoaded();
}
