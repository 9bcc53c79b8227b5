package com.dradetor.android.client.ui.device;

/**
 * Posted to the UI thread once a stream opens; sends the client's aid.
 */
class SendAidTask implements Runnable {
    final RealPlayDataCallback owner;

    SendAidTask(RealPlayDataCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.getRepository().markRecentlyUsed(owner.owner.camera.aid);
    }
}
