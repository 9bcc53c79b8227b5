/*
 * Checks data rules on tables and items with no host involved: how table updates follow SOP, how
 * Schedule converts the wire's When value, items that lack optional parts, a floor heater's JSON,
 * room arranging and scene stamps. Tests build tables directly, feed them JSON through update and
 * read items back through getItem.
 */
package com.dradetor.android.client.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.RadiantFloorHeating;
import com.dradetor.android.client.core.device.ScenePanel;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	/**
	 * Two item ids, written as A: and B: in the compact JSON the tests use.
	 */
	static final String A = "60000000-0000-4000-8000-00000000000a", B = "60000000-0000-4000-8000-00000000000b";

	private static JSONObject json(String text) throws Exception {
		// Turns A: and B: into quoted ids and single quotes into double quotes, so
		// "{A:{'Type':0}}" becomes valid JSON keyed by A's uuid.
		return new JSONObject(text.replace("A:", "'" + A + "':").replace("B:", "'" + B + "':").replace('\'', '"'));
	}

	private static Song song(SongTable table, String id) {
		return (Song) table.getItem(UUID.fromString(id));
	}

	/** {uuid:{SOP,…}}: no SOP (2) and 3 update or create, 0 replaces, 1 deletes, others only stamp. */
	@Test
	public void tableUpdateFollowsSop() throws Exception {
		SongTable table = new SongTable();
		// No SOP creates song A: name One, SongID 1, length 200, stamp 5.
		table.update(json("{A:{'SongName':'One','SongID':1,'SongLength':200,'LastModified':5}}"));
		// Still no SOP, so this merges: the name turns to Uno and the length stays 200.
		table.update(json("{A:{'SongName':'Uno','LastModified':7}}"));
		assertEquals("Uno", song(table, A).getName());
		assertEquals(200, song(table, A).getLength());
		// SOP 0 replaces the whole item, so SongLength, which is missing here, reads 0 afterwards.
		table.update(json("{A:{'SOP':0,'SongName':'Eins'}}"));
		assertEquals(0, song(table, A).getLength());
		// In one update, A is deleted (SOP 1) while B is created (SOP 3) with SongID 9.
		table.update(json("{A:{'SOP':1}, B:{'SOP':3,'SongID':9,'LastModified':3}}"));
		assertFalse(table.contains(UUID.fromString(A)));
		assertEquals(9, song(table, B).getSongId());
		// SOP 5 only stamps: SongID stays 9, but the table's last-modified goes up to 9.
		table.update(json("{B:{'SOP':5,'SongID':10,'LastModified':9}}"));
		assertEquals(9, song(table, B).getSongId());
		assertEquals(9.0, table.getLastModified(), 0);
	}

	/** When = days×10000 + hour×100 + minute, wire bits 0–5 Mon–Sat and 6 Sun; in the app bit 0 is Sunday. */
	@Test
	public void scheduleMapsWireDays() {
		// 310700 is days 31 (wire bits 0–4, Mon–Fri), hour 07, minute 00; in the app those become
		// bits 1–5.
		Schedule weekdays = Schedule.decode(310700);
		for (int day = 0; day < 7; day++)
			assertEquals("day " + day, day >= 1 && day <= 5, weekdays.hasDay(day));
		assertEquals(7, weekdays.hour);
		// Day bit 0 (Sunday in the app) becomes wire bit 6, 64, so 64 × 10000 + 730 = 640730.
		assertEquals(640730, new Schedule(1, 7, 30).encode());
		// App bit 1 (Monday) becomes wire bit 0, 1, giving 10730.
		assertEquals(10730, new Schedule(2, 7, 30).encode());
		// Days 127 (all seven), 22:30, come back unchanged through decode and encode.
		assertEquals(1272230, Schedule.decode(1272230).encode());
	}

	/** Items whose fields lack a part (alarm Status, room Appliances, IR CMD or Commands, Panel) still answer. */
	@Test
	public void itemsWithoutOptionalPartsAnswer() throws Exception {
		AlarmTable alarms = new AlarmTable();
		alarms.update(json("{A:{'Type':0,'When':10730}}"));
		assertEquals(0, ((Alarm) alarms.getItem(UUID.fromString(A))).getStatus().length());
		RoomTable rooms = new RoomTable();
		rooms.update(json("{A:{'Name':'Hall','Type':1}}"));
		assertTrue(((Room) rooms.getItem(UUID.fromString(A))).getApplianceIds().isEmpty());
		DeviceTable devices = new DeviceTable();
		// The only command has a Name but no CMD, so countCommands gives 0.
		devices.update(json("{A:{'Type':22,'Status':{'Commands':{B:{'Name':'TV'}}}}}"));
		assertEquals(0, ((LearningIR) devices.getItem(UUID.fromString(A))).countCommands());
		// SOP 0 replaces A with empty Status, so it has no command ids at all; B, with no Panel,
		// still answers isOnline as false.
		devices.update(json("{A:{'SOP':0,'Type':22,'Status':{}}, B:{'Type':24,'Status':{}}}"));
		assertTrue(((LearningIR) devices.getItem(UUID.fromString(A))).getCommandIds().isEmpty());
		assertFalse(((ScenePanel) devices.getItem(UUID.fromString(B))).isOnline());
	}

	/** A floor heater's JSON (what its editor gets) carries the current temperature it reported. */
	@Test
	public void floorHeaterJsonKeepsCurrentTemperature() throws Exception {
		DeviceTable devices = new DeviceTable();
		devices.update(json("{A:{'Type':21,'Status':{'Power':0,'Temperature':24,'CurrentTemperature':19}}}"));
		assertEquals(19, ((RadiantFloorHeating) devices.getItem(UUID.fromString(A))).toJson().getInt("CurrentTemperature"));
	}

	/** Without upFront every TOP room is dropped, also one moved into a dropped one's place. */
	@Test
	public void arrangeRoomsDropsEveryTopRoom() throws Exception {
		Room home = new Room(UUID.fromString(A), json("{'Name':'Home','Type':0}"));
		Room hall = new Room(UUID.fromString(B), json("{'Name':'Hall','Type':1}"));
		Room home2 = new Room(UUID.randomUUID(), json("{'Name':'Home 2','Type':0}"));
		// Home and Home 2 are both Type 0 and both dropped; only Hall is left.
		assertEquals(Arrays.asList(hall), RoomTable.arrangeRooms(Arrays.asList(home, hall, home2), false));
	}

	/** A scene setting without ModifiedTimestamp leaves the scene's stamp (sent as SCENETIME) as it was. */
	@Test
	public void sceneSettingWithoutStampKeepsTheStamp() throws Exception {
		SceneTable scenes = new SceneTable();
		scenes.update(json("{A:{'Name':'Movie','Type':1,'Scene':{B:{'Power':0,'ModifiedTimestamp':5}}}}"));
		// The second Power setting carries no ModifiedTimestamp, so the highest stamp stays at 5.
		scenes.update(json("{A:{'Scene':{B:{'Power':255}}}}"));
		assertEquals(5.0, scenes.maxModifiedTimestamp(), 0);
	}
}
