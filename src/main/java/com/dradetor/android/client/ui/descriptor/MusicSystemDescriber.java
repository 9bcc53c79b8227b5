/*
 * Describes a music system and provides trigger fields for its Mode, PlayingSongID, PlayingStatus
 * and Volume keys. describe shows the stopped text unless PlayingStatus is 1. It then looks up the
 * playing song id in DataAccess's song collection to show the song's name. It falls back to the
 * none text when the id is below 1 or not found. getField tests the key against the four names in
 * turn before deferring to the superclass.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Song;
import com.dradetor.android.client.ui.descriptor.format.ChoiceFormat;
import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class MusicSystemDescriber extends ActionDescriber {
    public static final DeviceDescriber INSTANCE = new MusicSystemDescriber();
    private static final List keys = listOf("Mode", "PlayingSongID", "PlayingStatus", "Volume");

    private static final TriggerField MODE_ITEM = new TriggerField(R.string.field_mode, new ChoiceFormat(R.string.music_mode_one,
        R.string.music_mode_shuffle_one, R.string.music_mode_repeat_all, R.string.music_mode_shuffle_all, R.string.music_mode_repeat_one));

    /**
     * Song id choices run from 1 to 255, which agrees with describe treating ids below 1 as no
     * song.
     */
    private static final TriggerField SONG_ID_ITEM = new TriggerField(R.string.field_playing_songid, new IntRangeFormat(1, 255, R.string.music_songid));
    private static final TriggerField STATUS_ITEM = new TriggerField(R.string.field_playing_status, new ChoiceFormat(R.string.music_song_stopped, R.string.music_song_playing,
        R.string.music_song_paused));
    private static final TriggerField VOLUME_ITEM = new TriggerField(R.string.field_volume, new IntRangeFormat(0, 100, R.string.music_volume));

    private MusicSystemDescriber() {
    }

    @Override
    public TriggerField getField(String key) {
        // A null key throws NullPointerException from equals.
        return key.equals("Mode") ? MODE_ITEM : key.equals("PlayingSongID") ? SONG_ID_ITEM
            : key.equals("PlayingStatus") ? STATUS_ITEM : key.equals("Volume") ? VOLUME_ITEM : super.getField(key);
    }

    @Override
    public String describe(Context context, DataAccess dataAccess, JSONObject status, Device device) {
        // A missing PlayingStatus defaults to 2, so absent status shows as stopped, like any value
        // other than 1.
        int playingStatus = status.optInt("PlayingStatus", 2);
        if (playingStatus != 1) {
            return context.getString(R.string.music_state_stopped);
        }

        // Ids below 1, including the 0 default for a missing key, match no song.
        int songId = status.optInt("PlayingSongID", 0);
        if (songId < 1) {
            return context.getString(R.string.device_status_none);
        }

        // Linear scan where the first song with a matching id wins. For example, id 5 puts that
        // song's name into the playing text.
        Collection<Song> songs = dataAccess.getSongs();
        for (Song song : songs) {
            if (song.getSongId() == songId) {
                return context.getString(R.string.music_state_playing, song.getName());
            }
        }

        return context.getString(R.string.device_status_none);
    }

    @Override
    public List getKeys() {
        return keys;
    }
}
