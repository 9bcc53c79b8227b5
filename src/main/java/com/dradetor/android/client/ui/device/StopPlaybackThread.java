/*
 * Tears playback down in order: stop real play, then stop, close and free the player port, then
 * log out. Each id is set to -1 so a repeated run skips the steps already done.
 */
package com.dradetor.android.client.ui.device;

import com.hikvision.netsdk.HCNetSDK;

class StopPlaybackThread extends Thread {
    final HikvisionCameraActivity owner;

    StopPlaybackThread(HikvisionCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.realPlayHandle >= 0) {
            HCNetSDK.getInstance().NET_DVR_StopRealPlay(owner.realPlayHandle);
            owner.realPlayHandle = -1;
        }
        if (owner.port >= 0) {
            owner.player.stop(owner.port);
            owner.player.closeStream(owner.port);
            owner.player.freePort(owner.port);
            owner.port = -1;
        }
        if (owner.userId >= 0) {
            HCNetSDK.getInstance().NET_DVR_Logout_V30(owner.userId);
            owner.userId = -1;
        }
    }
}
