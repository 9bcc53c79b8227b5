package com.dradetor.android.client.ui.device;

/**
 * Runs the owner's startRepeat off the UI thread.
 */
class PlayerSetupThread extends Thread {
    final HikvisionCameraActivity owner;

    PlayerSetupThread(HikvisionCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startRepeat();
    }
}
