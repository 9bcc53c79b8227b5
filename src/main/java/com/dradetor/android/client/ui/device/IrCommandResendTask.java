/*
 * Runnable that, while IRCommandActivity's repeating flag is set, resends pendingCommandId through
 * learningIR and posts the activity's resendTask again on its handler.
 */
package com.dradetor.android.client.ui.device;

class IrCommandResendTask implements Runnable {
    final IRCommandActivity owner;

    IrCommandResendTask(IRCommandActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Locks the activity so that repeating and pendingCommandId are read together with any
        // other code that changes them under the same lock.
        synchronized (owner) {
            // resend held command
            if (owner.repeating) {
                // Clearing pending resends first leaves one resendTask, restarted three seconds
                // after each resent request.
                owner.handler.removeCallbacks(owner.resendTask);
                owner.learningIR.sendCommand(owner.pendingCommandId, 1);
                owner.handler.postDelayed(owner.resendTask, 3000L);
            }
        }
    }
}
