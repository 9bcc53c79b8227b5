/*
 * Opens an alert dialog showing one message string resource, using a fixed request code for
 * startForResult.
 */
package com.dradetor.android.client.ui.device;

import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;

class ShowDialogTask implements Runnable {
    final BaseCameraActivity owner;
    final int messageId;

    ShowDialogTask(BaseCameraActivity owner, int messageId) {
        this.owner = owner;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        new AlertDialogBuilder(owner).setMessage(messageId).startForResult(41190);
    }
}
