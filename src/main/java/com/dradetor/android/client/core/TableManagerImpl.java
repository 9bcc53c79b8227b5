/*
 * Keeps one client's rooms, devices, scenes, songs, alarms, triggers and recently used ids in
 * memory. It stores them as a zip file with one serialized entry per marked field. The constructor
 * queues a background load that fills each field from the file or creates an empty table.
 * loadTables(Map) then replaces the contents from server JSON and sets loaded, which writeTables
 * needs before it will save. Several lookups return null, empty or default values while a table is
 * still null. Two lazily built caches, the recent-device list and the room-by-device map, are set
 * to null when their sources change.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.core.data.Alarm;
import com.dradetor.android.client.core.data.AlarmTable;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.DeviceTable;
import com.dradetor.android.client.core.data.ItemTable;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.data.RoomTable;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.SceneTable;
import com.dradetor.android.client.core.data.SongTable;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.core.data.TriggerTable;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.FieldMarker;
import com.dradetor.android.client.util.LRUSet;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.client.util.ReflectionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

final class TableManagerImpl implements TableManagerApi
{
	/**
	 * True only after every table was read from the file or loadTables(Map) ran; while false,
	 * writeTables skips writing so that empty tables never overwrite saved data.
	 */
	boolean loaded;
	final UUID clientUuid;
	private final HomerClient client;
	final File dataFile;
	@FieldMarker
	private AlarmTable alarmTable;
	@FieldMarker
	private DeviceTable deviceTable;
	@FieldMarker
	private LRUSet recentUsed;
	@FieldMarker
	private RoomTable roomTable;
	@FieldMarker
	private SceneTable sceneTable;
	@FieldMarker
	private SongTable songTable;
	@FieldMarker
	private TriggerTable triggerTable;
	/**
	 * Each field's name is its zip entry name in both loadTables and writeTables, so renaming a
	 * marked field makes existing files miss that entry and load an empty table.
	 */
	private static final Field[] tableFields = ReflectionUtils.getMarkedFields(TableManagerImpl.class);
	/**
	 * Unmodifiable list built by getRecentDevices; null means rebuild on next call.
	 */
	private List devicesCache;
	/**
	 * Appliance id to room, built on the first findRoomByDevice call and set to null by both
	 * loadTables methods.
	 */
	private Map roomByDeviceMap;

	public TableManagerImpl(HomerClient client)
	{
		this.client = client;
		clientUuid = client.getUuid();
		// One file per client, named from its UUID; despite the .ser suffix the content is a zip
		// archive.
		dataFile = new File(AppController.getContext().getFilesDir(), String.format("data_%s.ser", clientUuid.toString()));
		// The load runs asynchronously, so table fields can still be null right after
		// construction.
		AppController.runInBackground(new TableLoadTask(this));
	}

	private ItemTable.Item findItem(ItemTable itemtable, UUID uuid)
	{
		return itemtable == null ? null : itemtable.getItem(uuid);
	}

	private Collection getItems(ItemTable table)
	{
		Collection items;
		if (table == null)
			items = emptyList();
		else
			items = table.getItems();
		return items;
	}

	/**
	 * Adds nothing for zero or negative stamps; otherwise the key gets a TIME suffix, e.g. key AID
	 * with stamp 12.5 becomes AIDTIME mapped to 12.5.
	 */
	private void putTime(PairList list, String key, double stamp)
	{
		if (stamp > 0.0D)
			list.put((new StringBuilder()).append(key).append("TIME").toString(), Double.valueOf(stamp));
	}
	
	private static List emptyList()
	{
		return new ArrayList<>(0);
	}

	/**
	 * Dereferences every table without null checks, so it needs loadTables() to have finished.
	 */
	private PairList buildStatusBase()
	{
		PairList results = new PairList();
		putTime(results, "AIDG", roomTable.getLastModified());
		putTime(results, "AID", deviceTable.getLastModified());
		putTime(results, "SID", sceneTable.getLastModified());
		putTime(results, "SCENE", sceneTable.maxModifiedTimestamp());
		putTime(results, "MID", songTable.getLastModified());
		putTime(results, "MUSICPROGRESS", songTable.getProgressTime());
		putTime(results, "ALID", alarmTable.getLastModified());
		putTime(results, "TID", triggerTable.getLastModified());
		return results;
	}

	// Rebuilds the recent set, converting string entries to UUIDs.
	private synchronized void reloadRecentUsed()
	{
		LRUSet oldSet = recentUsed;
		recentUsed = new LRUSet();
		for (Object e : oldSet)
		{
			UUID uuid = ClientUtils.parseUuid((String) e);
			if (uuid != null)
				recentUsed.add(uuid);
		}

	}

	/**
	 * Only the first element is inspected; a String there is taken to mean the whole set still
	 * holds string ids.
	 */
	private synchronized void fixRecentUsed()
	{
		Object obj = recentUsed.first();
		if ((obj != null) && ((obj instanceof String)))
			reloadRecentUsed();
	}

	/**
	 * Reads each marked field from its zip entry. A missing or unopenable file leaves every field
	 * unread, and a failed read of one entry leaves that field unread. Every unread field then
	 * gets a fresh instance of its declared type, and loaded ends up false so nothing is written
	 * back until server data arrives.
	 */
	final void loadTables()
	{
		ZipFile zipFile = null;
		boolean loadedAny[];
		int i;

		loaded = false;
		// Parallel to tableFields by index; a slot is true only when a non-null object was read.
		loadedAny = new boolean[tableFields.length];
		zipFile = null;

		try
		{
			zipFile = new ZipFile(dataFile);
			for (i = 0; i < tableFields.length; i++)
			{
				Field field = tableFields[i];
				ZipEntry entry = zipFile.getEntry(field.getName());
				if (entry != null)
				{
					InputStream inputStream = null;

					try
					{
						inputStream = zipFile.getInputStream(entry);
						// A null object read from an entry still counts as not loaded and is
						// replaced below.
						field.set(this, (new ObjectInputStream(inputStream)).readObject());
						if (field.get(this) != null)
						{
							loadedAny[i] = true;
							android.util.Log.i("TableManager", (new StringBuilder()).append("Loaded table ").append(field.getName()).toString());
						}
					}
					catch (Exception e) {}
					finally
					{
						// An IOException from close escapes to the outer catch, ending the loop,
						// so later fields fall through to empty tables.
						if (inputStream != null)
							inputStream.close();
					}
				}
			}

		}
		catch (IOException e)
		{
		}
		finally
		{
			if (zipFile != null)
				try
				{
					zipFile.close();
				}
				catch (IOException e) {}
		}

		boolean allLoaded = true;
		for (i = 0; i < tableFields.length; i++)
		{
			if (loadedAny[i])
				continue;
			Field field1 = tableFields[i];
			try
			{
				// Needs a no-arg constructor on the field type; any failure is logged and also
				// keeps allLoaded false.
				field1.set(this, field1.getType().newInstance());
				android.util.Log.i("TableManager", (new StringBuilder()).append("Created empty table for ").append(field1.getName()).toString());
				allLoaded = false;
			}
			catch (Exception e)
			{
				android.util.Log.e("TableManager", (new StringBuilder()).append("Failed to init field ").append(field1.getName()).toString());
				e.printStackTrace();
				allLoaded = false;
			}
		}

		// Runs only after recentUsed is set, converting string entries left in an older file.
		fixRecentUsed();
		// Each table gets a back-reference to this manager, whether it was read or newly created.
		roomTable.setHome(this);
		deviceTable.setHome(this);
		sceneTable.setHome(this);
		songTable.setHome(this);
		alarmTable.setHome(this);
		triggerTable.setHome(this);
		loaded = allLoaded;
		// Both caches referred to the replaced tables.
		devicesCache = null;
		roomByDeviceMap = null;
	}

	/**
	 * Runs under the dataFile lock taken by TableSaveTask. It skips writing while data is not
	 * loaded or the device table has pending device changes. Each field gets its own entry and its
	 * own ObjectOutputStream, in tableFields order.
	 */
	final void writeTables()
			throws IOException
	{
		if (!loaded || deviceTable.hasPendingDevice())
		{
			android.util.Log.d("TableManager",
					(new StringBuilder()).append("Not write tables because ").append(!loaded ? "no data available" : "there are unconfirmed changes").toString());
			return;
		}

		// Opening the stream truncates the existing file at once, before any entry is written.
		FileOutputStream fos = new FileOutputStream(dataFile);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));

		// The streams are closed even when a write fails, so the file is not left open.
		try
		{
			for (Field field : tableFields)
			{
				// Entry name must match the getEntry lookup in loadTables.
				zos.putNextEntry(new ZipEntry(field.getName()));
				try
				{
					(new ObjectOutputStream(zos)).writeObject(field.get(this));
				}
				catch (IllegalAccessException e)
				{
					android.util.Log.e("TableManager", (new StringBuilder()).append("Failed to write field ").append(field.getName()).toString());
					e.printStackTrace();
				}
				finally
				{
					// Closing in finally ends the entry even after an IllegalAccessException,
					// leaving that entry empty rather than breaking the next one.
					zos.closeEntry();
				}
				android.util.Log.d("TableManager", (new StringBuilder()).append("wrote ").append(field.getName()).toString());
			}
		}
		finally
		{
			// Closing also writes the zip central directory, which ZipFile needs to open the file
			// later.
			zos.close();
		}

	}

	/**
	 * Builds the map once from every room's appliance ids, sized by the device count. If an id
	 * appears in two rooms, the room iterated last wins. Devices in no room give null.
	 */
	@Override
	public Room findRoomByDevice(Device device)
	{
		if (roomByDeviceMap == null)
		{
			final int devicesCount = getItems(deviceTable).size();
			roomByDeviceMap = new HashMap<>(devicesCount);
			final Collection rooms = getRooms();
			for (Room room : (Collection<Room>) rooms)
				for (UUID aid : (List<UUID>) room.getApplianceIds())
					roomByDeviceMap.put(aid, room);
		}
		return (Room) roomByDeviceMap.get(device.aid);
	}

	@Override
	public Room findRoom(UUID roomId)
	{
		return (Room) findItem(roomTable, roomId);
	}

	@Override
	public void setSongProgress(int position, double time)
	{
		songTable.setProgress(position, time);
	}

	/**
	 * Each table is updated from the map entry whose key matches its status key without TIME.
	 * Rooms and scenes then drop devices that are no longer present, and the recent set is pruned
	 * to ids still in the device table. Afterwards loaded becomes true, which enables writes.
	 */
	@Override
	public void loadTables(Map map)
	{
		roomTable.update((JSONObject) map.get("AIDG"));
		deviceTable.update((JSONObject) map.get("AID"));
		sceneTable.update((JSONObject) map.get("SID"));
		songTable.update((JSONObject) map.get("MID"));
		alarmTable.update((JSONObject) map.get("ALID"));
		triggerTable.update((JSONObject) map.get("TID"));

		for (Room room : (Collection<Room>) getRooms())
			room.removeMissingDevices();

		for (Scene scene : (Collection<Scene>) getScenes())
			scene.removeMissingDevices();

		// Iterator.remove allows pruning during iteration; the UUID cast relies on fixRecentUsed
		// having converted string entries.
		for (Iterator i = recentUsed.iterator(); i.hasNext();)
			if (!deviceTable.contains((UUID) i.next()))
				i.remove();

		loaded = true;
		devicesCache = null;
		roomByDeviceMap = null;
	}

	@Override
	public void updateScenes(JSONObject json)
	{
		sceneTable.update(json);
	}

	@Override
	public boolean isLoaded()
	{
		return loaded;
	}

	@Override
	public Trigger findTrigger(UUID id)
	{
		return (Trigger) findItem(triggerTable, id);
	}

	@Override
	public void resetDevices()
	{
		// Acts only when unconfirmed device changes exist: they are discarded with a new empty
		// table, and loaded is cleared so that empty table is not saved before the next
		// loadTables(Map).
		if (deviceTable.hasPendingDevice())
		{
			deviceTable = new DeviceTable();
			deviceTable.setHome(this);
			loaded = false;
			// The cached recent list holds devices of the discarded table.
			devicesCache = null;
		}
	}

	@Override
	public void updateAlarms(JSONObject json)
	{
		alarmTable.update(json);
	}

	@Override
	public Device findDevice(UUID uuid)
	{
		Device device = (Device) findItem(deviceTable, uuid);
		// Never returns null: unknown ids or a missing table give Device.UNKNOWN.
		return device == null ? Device.UNKNOWN : device;
	}

	@Override
	public void saveTables()
	{
		// Writing happens on a background thread; writeTables may still skip it.
		AppController.runInBackground(new TableSaveTask(this));
	}

	@Override
	public void updateTriggers(JSONObject json)
	{
		triggerTable.update(json);
	}

	@Override
	public Scene findScene(UUID sceneId)
	{
		return (Scene) findItem(sceneTable, sceneId);
	}

	@Override
	public void deleteTables()
	{
		AppController.runInBackground(new TableDeleteTask(this));
	}

	@Override
	public double getSongProgressTime()
	{
		// Returns 0.0 while the song table is absent.
		return songTable != null ? songTable.getProgressTime() : 0.0D;
	}

	@Override
	public Alarm findAlarm(UUID uuid)
	{
		return (Alarm) findItem(alarmTable, uuid);
	}

	@Override
	public PairList getStatus()
	{
		// Keys appear only for positive timestamps, so an empty table adds nothing.
		PairList results = buildStatusBase();
		// Uses getMaxServerTimestamp and maxPowerServerTimestamp, where getPowerStatus uses
		// getMaxTimestamp and maxPowerTimestamp.
		putTime(results, "STATUS", deviceTable.getMaxServerTimestamp());
		putTime(results, "SIDPOWER", sceneTable.maxPowerServerTimestamp());
		return results;
	}

	@Override
	public Collection findAlarms(UUID id)
	{
		// Needs alarmTable to be set; a null result from the table becomes a new empty list.
		Collection result = alarmTable.getAlarms(id);
		return result == null ? emptyList() : result;
	}

	@Override
	public PairList getPowerStatus()
	{
		PairList results = buildStatusBase();
		putTime(results, "STATUS", deviceTable.getMaxTimestamp());
		putTime(results, "SIDPOWER", sceneTable.maxPowerTimestamp());
		return results;
	}

	@Override
	public boolean hasAlarm(UUID partId)
	{
		// False before the alarm table exists.
		return (alarmTable != null) && (alarmTable.hasEnabledAlarm(partId));
	}

	@Override
	public HomerClient getClient()
	{
		return client;
	}

	@Override
	public void markRecentlyUsed(UUID id)
	{
		// Ignored until the recent set exists; clearing the cache makes the next getRecentDevices
		// reflect the new order.
		if (recentUsed != null)
		{
			recentUsed.touch(id);
			devicesCache = null;
		}
	}

	@Override
	public Collection getRooms()
	{
		return getItems(roomTable);
	}

	@Override
	public Collection getScenes()
	{
		return getItems(sceneTable);
	}

	@Override
	public Collection getSongs()
	{
		return getItems(songTable);
	}

	@Override
	public Collection getTriggers()
	{
		return getItems(triggerTable);
	}

	@Override
	public List getRecentDevices()
	{
		List devices;
		if ((deviceTable == null) || (recentUsed == null))
		{
			devices = emptyList();
		}
		else
		{
			// Example: recentUsed holding a, b, c, where b is a sensor and c is no longer in
			// deviceTable, yields the list [a].
			if (devicesCache == null)
			{
				// Follows recentUsed order and skips ids missing from deviceTable and sensor
				// devices.
				List list = new ArrayList(recentUsed.size());
				for (UUID id : (Iterable<UUID>) recentUsed)
				{
					Device device = (Device) deviceTable.getItem(id);
					if (device != null && !device.isSensor())
						list.add(device);
				}

				// Callers get the shared cached list and cannot modify it.
				devicesCache = Collections.unmodifiableList(list);
			}
			devices = devicesCache;
		}
		return devices;
	}

	@Override
	public Set getDeviceIds()
	{
		// Returns null rather than an empty set while the device table is absent.
		return deviceTable == null ? null : deviceTable.getIds();
	}

	@Override
	public Collection getDevices()
	{
		return getItems(deviceTable);
	}

	@Override
	public boolean hasActiveSensor()
	{
		return (deviceTable != null) && (deviceTable.hasActiveSensor());
	}

	@Override
	public int getSongProgress()
	{
		// Returns 100 while the song table is absent.
		return songTable != null ? songTable.getProgress() : 100;
	}

}
