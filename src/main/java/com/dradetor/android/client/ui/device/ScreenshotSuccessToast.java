/*
 * Posted to the UI thread after a snapshot is saved. It shows a short success toast through the
 * screenshot thread's activity.
 */
package com.dradetor.android.client.ui.device;

import android.widget.Toast;

import com.dradetor.android.qhome.R;

class ScreenshotSuccessToast implements Runnable {
    final ScreenshotThread owner;

    ScreenshotSuccessToast(ScreenshotThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.owner, R.string.screenshot_success, Toast.LENGTH_SHORT).show();
    }
}
