package com.dradetor.android.client.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	static final String A = "60000000-0000-4000-8000-00000000000a", B = "60000000-0000-4000-8000-00000000000b";

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text.replace("A:", "'" + A + "':").replace("B:", "'" + B + "':").replace('\'', '"'));
	}

	private static Song song(SongTable table, String id) {
		return (Song) table.getItem(UUID.fromString(id));
	}

	/** {uuid:{SOP,…}}: no SOP (2) and 3 update or create, 0 replaces, 1 deletes, others only stamp. */
	@Test
	public void tableUpdateFollowsSop() throws Exception {
		SongTable table = new SongTable();
		table.update(json("{A:{'SongName':'One','SongID':1,'SongLength':200,'LastModified':5}}"));
		table.update(json("{A:{'SongName':'Uno','LastModified':7}}"));
		assertEquals("Uno", song(table, A).getName());
		assertEquals(200, song(table, A).getLength());
		table.update(json("{A:{'SOP':0,'SongName':'Eins'}}"));
		assertEquals(0, song(table, A).getLength());
		table.update(json("{A:{'SOP':1}, B:{'SOP':3,'SongID':9,'LastModified':3}}"));
		assertFalse(table.contains(UUID.fromString(A)));
		assertEquals(9, song(table, B).getSongId());
		table.update(json("{B:{'SOP':5,'SongID':10,'LastModified':9}}"));
		assertEquals(9, song(table, B).getSongId());
		assertEquals(9.0, table.getLastModified(), 0);
	}

	/** When = days×10000 + hour×100 + minute, wire bits 0–5 Mon–Sat and 6 Sun; in the app bit 0 is Sunday. */
	@Test
	public void scheduleMapsWireDays() {
		Schedule weekdays = Schedule.decode(310700);
		for (int day = 0; day < 7; day++)
			assertEquals("day " + day, day >= 1 && day <= 5, weekdays.hasDay(day));
		assertEquals(7, weekdays.hour);
		assertEquals(640730, new Schedule(1, 7, 30).encode());
		assertEquals(10730, new Schedule(2, 7, 30).encode());
		assertEquals(1272230, Schedule.decode(1272230).encode());
	}
}
