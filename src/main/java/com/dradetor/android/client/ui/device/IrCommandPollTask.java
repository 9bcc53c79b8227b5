package com.dradetor.android.client.ui.device;

class IrCommandPollTask implements Runnable {
    final IRCommandActivity owner;

    IrCommandPollTask(IRCommandActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner) {
            // resend learning command
            if (owner.learning) {
                // Clearing pending timeouts first leaves one timeoutTask, restarted three seconds
                // after each resent learn request.
                owner.handler.removeCallbacks(owner.timeoutTask);
                owner.learningIR.sendCommand(owner.pendingCommandId, 1);
                owner.handler.postDelayed(owner.timeoutTask, 3000L);
            }
        }
    }
}
