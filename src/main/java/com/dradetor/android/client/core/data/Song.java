/*
 * Wraps a song parsed from JSON. update renames the SongName key to Name before the base update
 * runs, then reads SongID and SongLength.
 */
package com.dradetor.android.client.core.data;

import com.dradetor.android.client.util.ClientUtils;

import java.util.UUID;

import org.json.JSONObject;

public class Song extends ItemTable.NamedItem {
    private static final long serialVersionUID = 2396790595656602148L;

    public final UUID mid;
    private int songid;
    private int length;

    public Song(UUID mid, JSONObject json) {
        this.mid = mid;
        update(json);
    }

    public int getSongId() {
        return songid;
    }

    @Override
    public void update(JSONObject json) {
        ClientUtils.renameKey(json, "SongName", "Name");
        super.update(json);
        // Absent keys keep the previous values, so a partial update leaves songid and length as
        // they were; on first construction they default to 0.
        this.songid = json.optInt("SongID", this.songid);
        this.length = json.optInt("SongLength", this.length);
    }

    public int getLength() {
        return this.length;
    }
}
