/*
 * Background thread that grabs the current frame from the player as a BMP, decodes it and inserts
 * it into the device's image store. It posts one toast to the UI thread, either for success or for
 * the first failing step. Each failure returns at once.
 */
package com.dradetor.android.client.ui.device;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.MediaPlayer.PlayM4.Player;

class ScreenshotThread extends Thread {
    final HikvisionCameraActivity owner;

    ScreenshotThread(HikvisionCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!owner.player.getPictureSize(owner.port, width, height)) {
            owner.runOnUiThread(new ScreenshotSizeFailToast(this));
            return;
        }

        // Allows 5 bytes per pixel; for example, 1280 by 720 gives 4,608,000 bytes.
        byte[] pictureBuffer = new byte[width.value * 5 * height.value];
        Player.MPInteger actualBufferSize = new Player.MPInteger();
        if (!owner.player.getBMP(owner.port, pictureBuffer, pictureBuffer.length, actualBufferSize)) {
            owner.runOnUiThread(new ScreenshotBitmapFailToast(this));
            return;
        }

        // Decodes the whole buffer rather than actualBufferSize; BitmapFactory returns null when
        // it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(pictureBuffer, 0, pictureBuffer.length);
        ContentResolver resolver = owner.getContentResolver();
        // insertImage gives null when nothing was saved, an undecodable snapshot included.
        if (bitmap == null || MediaStore.Images.Media.insertImage(resolver, bitmap, "", "") == null) {
            owner.runOnUiThread(new ScreenshotBitmapFailToast(this));
            return;
        }
        owner.runOnUiThread(new ScreenshotSuccessToast(this));
    }
}
