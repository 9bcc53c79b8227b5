/*
 * Background thread that logs in to the Hikvision device, picks a channel and starts real-time
 * playback. It stores the login id and the play handle on the owner. Each failure is logged with
 * the SDK's last error and reported through onStreamFailed, and nothing further is attempted.
 */
package com.dradetor.android.client.ui.device;

import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.dradetor.android.qhome.R;

class LoginAndStartPlayThread extends Thread {
    final HikvisionCameraActivity owner;

    LoginAndStartPlayThread(HikvisionCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
        owner.userId = HCNetSDK.getInstance().NET_DVR_Login_V30(owner.getStreamHost(),
                owner.getStreamPort(), owner.camera.getUsername(),
                owner.camera.getPassword(), deviceInfo);
        // A negative user id means the login failed; deviceInfo is filled in but never read.
        if (owner.userId < 0) {
            // Log the technical error
            Log.e("HikvisionCameraActivity", "Login failed: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            owner.onStreamFailed(R.string.dialog_fail_stream);
        } else {
            NET_DVR_IPPARACFG_V40 ipcCfg = new NET_DVR_IPPARACFG_V40();
            // The result of this call is not checked; the checks below fall back to channel 1 when
            // the fields are zero.
            HCNetSDK.getInstance().NET_DVR_GetDVRConfig(owner.userId,
                    HCNetSDK.NET_DVR_GET_IPPARACFG_V40, 0, ipcCfg);
            int actualChannel;
            // With analog channels present, channel 1 is used; otherwise the first digital channel
            // is used. For example, 0 analog channels and a start channel of 33 give 33, while
            // both fields at 0 give 1.
            if (ipcCfg.dwAChanNum > 0) {
                actualChannel = 1;
            } else {
                actualChannel = ipcCfg.dwStartDChan;
            }
            if (actualChannel <= 0) {
                actualChannel = 1;
            }
            NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
            clientInfo.lChannel = actualChannel;
            clientInfo.lLinkMode = 0x80000000;
            clientInfo.sMultiCastIP = null;
            // RealPlayDataCallback only acquires a player port while port is negative, so this
            // reset must come before playback starts.
            owner.port = -1;
            owner.realPlayHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(owner.userId, clientInfo, owner.realPlayCallback, true);
            if (owner.realPlayHandle < 0) {
                // Log the technical error
                Log.e("HikvisionCameraActivity", "RealPlay failed: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                owner.onStreamFailed(R.string.dialog_fail_stream);
            }
        }
    }
}
