package com.dradetor.android.client.ui.device;

/**
 * Runnable that calls the owner's shareScreenshot when run.
 */
class HomeSensorRefreshTask implements Runnable {
    final HomeSensorActivity owner;

    HomeSensorRefreshTask(HomeSensorActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.shareScreenshot();
    }
}
