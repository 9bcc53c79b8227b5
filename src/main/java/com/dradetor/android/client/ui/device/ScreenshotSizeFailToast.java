/*
 * Toast posted to the UI thread when ScreenshotThread cannot read the picture size. Its text is
 * the same as the bitmap failure's.
 */
package com.dradetor.android.client.ui.device;

import android.widget.Toast;

import com.dradetor.android.qhome.R;

class ScreenshotSizeFailToast implements Runnable {
    final ScreenshotThread owner;

    ScreenshotSizeFailToast(ScreenshotThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.owner, R.string.screenshot_fail, Toast.LENGTH_SHORT).show();
    }
}
