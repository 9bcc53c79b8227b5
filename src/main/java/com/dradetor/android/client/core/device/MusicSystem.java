/*
 * Tracks a music player's loop mode, current song, play status and volume, and sends control
 * commands for them through one request helper. togglePlay, playSong, changeVolume and changeMode
 * update local fields only after the request is accepted, then notify the client, marking the
 * device pending in most cases; next and previous send without changing local state. applyJson and
 * toJson read and write the same four keys. Play status 1 means playing, and stop() and a toggle
 * off both set 2.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.data.Song;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐系统
 */
public class MusicSystem extends MutableDevice {
    private static final long serialVersionUID = 235431323409244029L;

    /**
     * 循环模式
     */
    private int mode;

    /**
     * 正在播放歌曲的ID
     */
    private int playingSongId;

    /**
     * 正在播放的状态
     */
    private int playingStatus;

    /**
     * 音量
     */
    private int volume;

    public MusicSystem(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.MUSIC_SYS, jsonDevice);
    }

    /**
     * Every command goes out as request type 7 with CMD and an optional ARG; putOpt leaves ARG out
     * when arg is null, as it is for next and previous.
     */
    private boolean sendCommand(int cmd, Integer arg) {
        JSONObject jcmd = new JSONObject();
        try {
            jcmd.put("CMD", cmd);
            jcmd.putOpt("ARG", arg);
        } catch (JSONException e) {
            // never happen
        }
        return getClient().sendRequest(7, aid, jcmd, null);
    }

    /**
     * 按位标识符0掩码，测试指定字节的低位是否被设置
     *
     * @param flags 需要测试的标识
     * @return 如果第0位被设置则为true, 否则false
     */
    public static boolean isBit0Set(int flags) {
        // Example: flags 5 (binary 101) gives true here, false for bit 1 and true for bit 2.
        return (flags & 1) != 0;
    }

    /**
     * 按位标识符1掩码，测试指定字节的第一位是否被设置
     *
     * @param flags 需要测试的标识
     * @return 如果第1位被设置则为true, 否则false
     */
    public static boolean isBit1Set(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * 按位标识符2掩码，测试指定字节的第二位是否被设置
     *
     * @param flags 需要测试的标识
     * @return 如果第2位被设置则为true, 否则false
     */
    public static boolean isBit2Set(int flags) {
        return (flags & 4) != 0;
    }

    public boolean isNotPlaying() {
        // Any status other than 1 counts as not playing, including 0 and 2.
        return playingStatus != 1;
    }

    public void play() {
        // Changes only the local status; nothing is sent and nothing is marked pending.
        playingStatus = 1;
    }

    public void stop() {
        // Local only: sets status 2 and clears the song id to 0 without sending a request.
        playingStatus = 2;
        playingSongId = 0;
    }

    public int getVolume() {
        return volume;
    }

    public void togglePlay() {
        // Sends 1 when currently playing and 0 otherwise; on success the status flips, so playing
        // (1) becomes 2 and any other status becomes 1.
        int newStatus = playingStatus != 1 ? 0 : 1;
        if (sendCommand(1, newStatus)) {
            playingStatus = newStatus != 0 ? 2 : 1;
            markPending();
            getClient().notifyUpdated();
        }
    }

    public void next() {
        // Next and previous send no argument and leave the local song id and status untouched.
        sendCommand(4, null);
    }

    public void previous() {
        sendCommand(5, null);
    }

    /**
     * 设置为循环模式
     *
     * @param mode 新的循环模式
     */
    public void setMode(int mode) {
        // Local only; unlike changeMode it neither sends a command nor marks the device pending.
        this.mode = mode;
    }

    public void playSong(Song song) {
        // A null song is sent as id 0.
        int newSong = song == null ? 0 : song.getSongId();
        if (sendCommand(0, newSong)) {
            playingSongId = newSong;
            playingStatus = 1;
            // Only a real song marks the device pending; sending 0 still sets status 1 and
            // notifies the client.
            if (newSong != 0) {
                markPending();
            }
            getClient().notifyUpdated();
        }
    }

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        }
        // Each field keeps its current value when its key is missing.
        mode = jsonDevice.optInt("Mode", mode);
        playingSongId = jsonDevice.optInt("PlayingSongID", playingSongId);
        playingStatus = jsonDevice.optInt("PlayingStatus", playingStatus);
        volume = jsonDevice.optInt("Volume", volume);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Mode", mode);
            json.put("PlayingSongID", playingSongId);
            json.put("PlayingStatus", playingStatus);
            json.put("Volume", volume);
        } catch (JSONException e) {
            // won't happen
        }
        return json;
    }

    /**
     * 设置为正在播放歌曲的ID
     *
     * @param playingSongId 新的正在播放的歌曲的ID，0表示没有正在播放的歌曲
     */
    public void setPlayingSongId(int playingSongId) {
        // Local only, like setVolume: no request, no pending mark, no notification.
        this.playingSongId = playingSongId;
    }

    /**
     * 设置为音量大小
     *
     * @param volume 新的音量大小
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * 设置为将音量调整为指定大小
     *
     * @param volume 新的音量大小，小于0或大于100时取0或100
     */
    public void changeVolume(int volume) {
        // Example: -5 sends 0 and 130 sends 100; the local volume changes only if the send
        // succeeds.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }
        if (sendCommand(2, volume)) {
            this.volume = volume;
            markPending();
            getClient().notifyUpdated();
        }
    }

    /**
     * 设置为将循环模式调整为指定模式
     *
     * @param mode 新的循环模式
     */
    public void changeMode(int mode) {
        // The mode is sent without any range check, unlike volume.
        if (sendCommand(3, mode)) {
            this.mode = mode;
            markPending();
            getClient().notifyUpdated();
        }
    }

    @Override
    public boolean isOnline() {
        // Online means playing, which is status 1 only.
        return playingStatus == 1;
    }

    /**
     * 获得循环模式
     *
     * @return 循环模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 获取正在播放歌曲的ID
     */
    public int getPlayingSongId() {
        return playingSongId;
    }

    /**
     * 是否为正在播放歌曲的状态
     *
     * @return 正在播放歌曲为true，否则为false
     */
    public boolean isPlaying() {
        return playingStatus == 1;
    }

    /**
     * 是否为停止播放歌曲的状态
     *
     * @return 停止播放歌曲为true，否则为false
     */
    public boolean isStopped() {
        // Only status 0 counts as stopped here.
        return playingStatus == 0;
    }
}
