package com.dradetor.android.client.ui.device;

import android.util.Log;

import com.hikvision.netsdk.RealPlayCallBack;
import com.dradetor.android.qhome.R;

import org.MediaPlayer.PlayM4.Player;

/**
 * Callback that feeds the real-time stream of the Hikvision SDK into the player.
 */
class RealPlayDataCallback implements RealPlayCallBack {
    // these are reused for the duration
    private Player.MPInteger widthValue;
    private Player.MPInteger heightValue;

    /**
     * Last reported picture size; both start at 0, so the first nonzero size triggers
     * onPictureSizeChanged.
     */
    private int lastWidth;
    private int lastHeight;

    final HikvisionCameraActivity owner;

    RealPlayDataCallback(HikvisionCameraActivity owner) {
        this.owner = owner;
        this.widthValue = new Player.MPInteger();
        this.heightValue = new Player.MPInteger();
    }

    @Override
    public void fRealDataCallBack(int handle, int dataType, byte[] dataBuffer, int dataLength) {
        // type 1 is the system header, everything else is stream data
        if (dataType == 1) {
            // Only a header arriving while no port is held opens a stream; later headers are
            // skipped until port drops below zero.
            if (owner.port < 0) {
                owner.port = owner.player.getPort();
                if (owner.port < 0) {
                    owner.onStreamFailed(R.string.dialog_fail_decoder);
                } else if (dataLength > 0) {
                    if (!owner.startStream(dataBuffer, dataLength)) {
                        owner.onStreamFailed(R.string.dialog_fail_stream);
                    } else {
                        owner.runOnUiThread(new MarkRecentlyUsedTask(this));
                    }
                }
            }
        } else {
            // Data is still fed and sized after a failed inputData; failures are only logged.
            if (!owner.player.inputData(owner.port, dataBuffer, dataLength)) {
                Log.w("HikvisionCameraActivity", "inputData failed with: " + owner.player.getLastError(owner.port));
            }
            if (!owner.player.getPictureSize(owner.port, widthValue, heightValue)) {
                Log.w("HikvisionCameraActivity", "getPictureSize failed with: " + owner.player.getLastError(owner.port));
            }
            int width = widthValue.value;
            int height = heightValue.value;
            // onPictureSizeChanged fires only when the size differs from the last one reported.
            if (width != lastWidth || height != lastHeight) {
                lastWidth = width;
                lastHeight = height;
                owner.onPictureSizeChanged(width, height);
            }
        }
    }
}
