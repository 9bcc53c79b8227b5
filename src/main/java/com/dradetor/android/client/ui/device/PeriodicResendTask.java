/*
 * While owner.repeating holds, re-sends the current move at step 1 and reschedules itself one
 * second later on the owner's handler.
 */
package com.dradetor.android.client.ui.device;

class PeriodicResendTask implements Runnable {
    final BaseCameraActivity owner;

    PeriodicResendTask(BaseCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner) {
            // resend move command
            if (owner.repeating) {
                // Removing pending callbacks first keeps at most one copy of this runnable
                // scheduled.
                owner.handler.removeCallbacks(owner.repeatRunnable);
                owner.camera.sendMove(owner.direction, 1);
                owner.handler.postDelayed(owner.repeatRunnable, 1000L);
            }
        }
    }
}
