package com.dradetor.android.client.ui.device;

import android.widget.Toast;

import com.dradetor.android.qhome.R;

/**
 * UI-thread toast for a failed getBMP call or a snapshot that was not saved; its text is the same
 * as the size failure's.
 */
class ScreenshotBitmapFailToast implements Runnable {
    final ScreenshotThread owner;

    ScreenshotBitmapFailToast(ScreenshotThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.owner, R.string.screenshot_fail, Toast.LENGTH_SHORT).show();
    }
}
