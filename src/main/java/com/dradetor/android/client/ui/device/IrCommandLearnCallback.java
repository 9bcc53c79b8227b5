package com.dradetor.android.client.ui.device;

import java.util.UUID;

/**
 * On success, passes getLastCmd to learnCommand unless it is 0; rejections toast through the
 * parent class.
 */
class IrCommandLearnCallback extends IrCommandErrorCallback {
    final IRCommandActivity owner;

    IrCommandLearnCallback(IRCommandActivity irCommandActivity) {
        super(irCommandActivity);
        this.owner = irCommandActivity;
    }

    @Override
    public void onSuccess(int requestId, UUID correlationId) {
        int commandId = owner.learningIR.getLastCmd();
        if (commandId != 0) {
            owner.learnCommand(commandId);
        }
    }
}
