/*
 * Runs the removal of one stored host, given by the host id extra. onStart restarts that host's
 * client, holds it, listens to it and shows a progress dialog; onStop undoes all of this. Client
 * callbacks then decide the outcome. A code turns push off or ends the removal with rejoin, and a
 * rejection ends it with rejoin unless it is a version rejection. Errors, too-frequent replies and
 * a local disconnect show a failure dialog that ends the removal without rejoin. finishRemoval is
 * the single exit, and its result code tells the caller whether rejoin happened.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.ConnectionStateListener;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.ListenerManager;
import com.dradetor.android.client.push.PushNotifier;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.dialog.ProgressDialogActivity;
import com.dradetor.android.client.ui.dialog.ProgressListener;
import com.dradetor.android.client.ui.dialog.UpdateDialogActivity;
import com.dradetor.android.qhome.R;

import java.util.UUID;

public class DataRemovalActivity extends ToolbarActivity
        implements CodeListener, ConnectionStateListener, ProgressListener {

    private HomerClient client;
    /**
     * Set when the first code arrives. A disconnect of a non-local client clears it, so the next
     * code is handled as a first one again.
     */
    private boolean removing;

    /**
     * The progress dialog is dismissed before the alert is shown. Closing the alert arrives as
     * request 43915, which ends the removal without rejoin.
     */
    private void showRemoveFailure() {
        ProgressDialogActivity.dismissFor(this);
        new AlertDialogBuilder(this)
                .setMessage(R.string.fail_to_remove)
                .setOkButton()
                .startForResult(43915);
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onAccepted() {
    }

    @Override
    public void onDisconnected() {
        // A non-local client only resets removing and keeps the activity open. A local client is
        // closed, and the failure dialog is shown.
        if (!client.isLocal()) {
            removing = false;
        } else {
            client.close();
            showRemoveFailure();
        }
    }

    @Override
    public void onTooFrequent() {
        showRemoveFailure();
    }

    @Override
    public void onAuthenticating() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onHostStateChanged() {
    }

    @Override
    public void onConfirmed() {
    }

    @Override
    public void onRejected(Rejection reason, String target) {
        // A version rejection opens the update dialog. Any other rejection ends the removal with
        // rejoin.
        if (reason == Rejection.VERSION) {
            startActivityForResult(UpdateDialogActivity
                    .createIntent(this, true), 13423);
        } else {
            finishRemoval(true);
        }
    }

    @Override
    public void onError(ListenerManager.Error error) {
        showRemoveFailure();
    }

    @Override
    public void onCode(int warningCode) {
        // Acts on the first code and on any later code with bit 0x40 set. The stored push state is
        // the host's answer (the client's flag changes at the request); once it is off, or for a
        // client that is not logged in, the removal ends with rejoin.
        if (!removing || (warningCode & 0x40) != 0) {
            removing = true;
            if (AppController.getPreferences().isPushEnabled(client.getUuid())) {
                client.setPushEnabled(false);
            } else {
                finishRemoval(true);
            }
        }
    }

    @Override
    public void onCancelled() {
        finishRemoval(false);
    }

    /**
     * Cancels this host's notifications and clears the current entry before closing. With
     * autoRejoin the client is logged out right after close.
     */
    public void finishRemoval(boolean autoRejoin) {
        PushNotifier.getInstance().cancelAllForUuid(this, client.getUuid());
        AppController.getPreferences().clearCurrent();
        client.close();
        if (autoRejoin) client.logout();
        // RESULT_OK is returned only with rejoin; HomeActivity takes no action on either result
        // for its request 3787.
        setResult(autoRejoin ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 13423:
                // Result 2 from the update dialog leaves the removal running; any other result
                // ends it without rejoin.
                if (resultCode != 2) {
                    finishRemoval(false);
                }
                break;
            case 43915:
                finishRemoval(false);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        UUID cachedHid = (UUID) intent.getSerializableExtra(IntentExtras.hidExtra);
        // If no client exists for the id, onStart and onStop do nothing and the screen stays
        // empty.
        client = AppController.getClient(cachedHid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (client != null) {
            // Closing first makes connect start a new connection. Holding and adding the listener
            // before the progress dialog appears ensures that every callback reaches this
            // activity.
            client.close();
            client.connect(false);
            client.hold(this);
            client.addListener(this);
            ProgressDialogActivity.start(this, R.string.data_removing, 0, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (client != null) {
            // This mirrors onStart, so the client is released and stops calling back once the
            // activity is no longer visible.
            client.release(this);
            client.removeListener(this);
            ProgressDialogActivity.dismissFor(this);
        }
    }
}
