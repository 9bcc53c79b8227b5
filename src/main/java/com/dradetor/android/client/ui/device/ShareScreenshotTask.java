/*
 * Lets HomeSensorActivity.shareScreenshot be posted or scheduled as a Runnable instead of being
 * called directly.
 */
package com.dradetor.android.client.ui.device;

/**
 * Runnable that calls the owner's shareScreenshot when run.
 */
class ShareScreenshotTask implements Runnable {
    final HomeSensorActivity owner;

    ShareScreenshotTask(HomeSensorActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.shareScreenshot();
    }
}
