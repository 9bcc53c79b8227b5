/*
 * Runnable that reaches its activity through RealPlayDataCallback's own owner field and records
 * that activity's camera aid in the repository.
 */
package com.dradetor.android.client.ui.device;

/**
 * Posted to the UI thread once a stream opens; marks the camera as recently used.
 */
class MarkRecentlyUsedTask implements Runnable {
    final RealPlayDataCallback owner;

    MarkRecentlyUsedTask(RealPlayDataCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.getRepository().markRecentlyUsed(owner.owner.camera.aid);
    }
}
