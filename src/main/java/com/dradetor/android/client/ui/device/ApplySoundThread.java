/*
 * Thread subclass; call start, not run, for applySound to execute on a new thread.
 */
package com.dradetor.android.client.ui.device;

/**
 * Runs the owner's applySound off the UI thread.
 */
class ApplySoundThread extends Thread {
    final HikvisionCameraActivity owner;

    ApplySoundThread(HikvisionCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.applySound();
    }
}
