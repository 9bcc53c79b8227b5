/*
 * Read-side view of one client's home data: UUID lookups for rooms, devices, scenes, alarms and
 * triggers, collections of each kind, recently used devices, and flags for sensors, alarms and
 * song progress. markRecentlyUsed is its only mutator and feeds the recent-device order.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.core.data.Alarm;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.Trigger;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface DataAccess
{
	Room findRoom(UUID roomId);

	Trigger findTrigger(UUID triggerId);

	Device findDevice(UUID deviceId);

	Scene findScene(UUID sceneId);

	Alarm findAlarm(UUID alarmId);

	Collection findAlarms(UUID partId);

	boolean hasAlarm(UUID partId);

	HomerClient getClient();

	void markRecentlyUsed(UUID id);

	Room findRoomByDevice(Device device);

	Collection getRooms();

	Collection getScenes();

	Collection getSongs();

	Collection getTriggers();

	List getRecentDevices();

	Set getDeviceIds();

	Collection getDevices();

	boolean hasActiveSensor();

	int getSongProgress();
}
