/*
 * Table of songs that also tracks a progress value together with the timestamp it was reported at.
 * createItem builds each entry as a Song, and sortSongs returns a copy ordered by song id.
 */
package com.dradetor.android.client.core.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class SongTable extends ItemTable {
    private static final long serialVersionUID = 3204455958892496143L;

    /**
     * Progress starts at 100 with time 0.0 until setProgress supplies a value and its timestamp
     * together.
     */
    private int progress = 100;
    private double progressTime = 0.0;

    public static List sortSongs(Collection songs) {
        List list = new ArrayList(songs);
        Collections.sort(list, new SongComparator());
        return list;
    }

    public int getProgress() {
        return progress;
    }

    protected Song createSong(UUID mid, JSONObject json) {
        return new Song(mid, json);
    }

    public void setProgress(int progress, double timestamp) {
        this.progress = progress;
        progressTime = timestamp;
    }

    public double getProgressTime() {
        return progressTime;
    }

    @Override
    protected Item createItem(UUID uuid, JSONObject json) {
        return createSong(uuid, json);
    }
}
