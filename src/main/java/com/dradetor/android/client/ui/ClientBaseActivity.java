package com.dradetor.android.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.ListenerManager;
import com.dradetor.android.client.push.PushNotifier;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.dialog.ProgressDialogActivity;
import com.dradetor.android.client.ui.dialog.ProgressListener;
import com.dradetor.android.client.ui.dialog.UpdateDialogActivity;
import com.dradetor.android.client.util.DebugLog;
import com.dradetor.android.qhome.R;

/**
 * Base activity bound to a client connection.
 */
public abstract class ClientBaseActivity extends ToolbarActivity implements ProgressListener {

    /**
     * Null is treated as UNKNOWN. Only a not-yet-valid server certificate gets its own message,
     * and every other error shows the generic connect failure.
     */
    protected int errorMessage(ListenerManager.Error error) {
        if (error == null) {
            error = ListenerManager.Error.UNKNOWN;
        }

        int resid;
        switch (error) {
        case SSLHANDSHAKE_CERT_NOT_YET_VALID:
            resid = R.string.server_cert_not_yet_valid;
            break;
        default:
            resid = R.string.connect_failed;
            break;
        }
        return resid;
    }

    protected void onRejected(Rejection reason, String token) {
        // A VERSION rejection opens the update dialog. Any other reason shows an alert whose
        // result, REQUEST_RETRY_CONNECT, leads to logOut().
        switch (reason) {
        case VERSION:
            openUpdateDialog();
            break;
        default:
            AlertDialogBuilder alert = new AlertDialogBuilder(this);
            alert.setMessage(reason.resid);
            alert.setIconResource(R.drawable.dialog_refresh);
            alert.setOkButton().launchForResult(REQUEST_RETRY_CONNECT, true);
            break;
        }
    }

    /**
     * Shows connection error with buttons to control the connection or do nothing.
     */
    protected void showConnectError(ListenerManager.Error error) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage(errorMessage(error));
        dialog.setIconResource(R.drawable.dialog_refresh);
        // In onActivityResult, retry returns result 2 and switch user returns 1.
        dialog.setPositiveText(R.string.retry).setNegativeText(R.string.switch_user);
        dialog.launchForResult(REQUEST_CONNECT_ERROR, true);
    }

    /**
     * Shows connection error with buttons to control the connection or do nothing.
     */
    protected void showDefaultConnectError() {
        showConnectError(null);
    }

    /**
     * Sets use of local password.
     * 
     * @param isLanMode use local password if available
     */
    protected void setLanMode(boolean isLanMode) {
        lanMode = isLanMode;
    }

    /**
     * Sets whether ProgressBar is shown.
     * 
     * @param shown True to show, false to hide
     */
    protected final void setProgressShown(boolean shown) {
        // Acts only on a change. Showing reuses the last stored message, so nothing appears until
        // a non-zero message has been set.
        if (shown != progressEnabled) {
            progressEnabled = shown;
            if (shown) {
                showProgress(progressMessage);
            } else {
                ProgressDialogActivity.dismissFor(this);
            }
        }
    }

    /**
     * Called before client connects for the first time.
     */
    protected HomerClient createClient() {
        return AppController.getClient();
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onConnecting() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onConnected() {
    }

    /**
     * Returns the current client instance.
     */
    protected final HomerClient getClient() {
        return client;
    }

    /**
     * Returns the repository of current client instance.
     */
    public final DataAccess getRepository() {
        return client.getTableStore();
    }

    /**
     * Opens home activity.
     * 
     * @param resetHost unassign current host if true
     */
    protected final void openHome(boolean resetHost) {
        if (resetHost) {
            AppController.getPreferences().clearCurrent();
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens update dialog.
     */
    protected final void openUpdateDialog() {
        Intent intent = UpdateDialogActivity.createIntent(this, true);
        startActivityForResult(intent, REQUEST_UPDATE);
    }

    /**
     * Restarts the connection in LAN mode (the positive button is the LAN mode label).
     */
    @Override
    public void onConfirmed() {
        client.close();
        client.connect(true);
    }

    /**
     * Called when the progress is cancelled.
     */

    @Override
    public void onCancelled() {
        closeAndGoHome();
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onClientReady() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onAuthenticating() {
    }

    /**
     * Disconnects and returns home, unassigning the current host.
     */
    public void logOut() {
        client.logout();
        openHome(true);
    }

    /**
     * Switches to a new host.
     */
    public void switchUser() {
        PushNotifier.getInstance().cancelAllForUuid(this, client.getUuid());
        AppController.getPreferences().clearCurrent();
        client.close();
        client.logout();
        openHome(false);
    }

    /**
     * Closes the connection and returns home, unassigning the current host.
     */
    public void closeAndGoHome() {
        client.close();
        openHome(true);
    }

    /**
     * Creates the client and its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is created once per onCreate. When it is null, home opens, no listener
        // exists, and onStart, onStop and onResume skip all client work.
        client = createClient();
        if (client == null) {
            openHome(false);
        } else {
            clientListener = new BaseActivityListener(this);
            progressEnabled = true;
            progressMessage = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (client != null && client.isAtLeast(HomerClient.State.AUTHENTICATED)) {
            PushNotifier.getInstance().cancelAllForUuid(this, client.getUuid());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (client != null) {
            // Registered in onStart and removed in onStop in the reverse order, so listeners live
            // only while the activity is visible.
            client.holdAndConnect(clientListener, lanMode);
            client.addListener(clientListener);
            refreshProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (client != null) {
            client.removeListener(clientListener);
            client.release(clientListener);
            // Connection dialogs are closed on stop. showProgress(0) dismisses the progress dialog
            // and clears the stored message.
            finishActivity(REQUEST_CONNECT_ERROR);
            finishActivity(REQUEST_RETRY_CONNECT);
            showProgress(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseActivity", "code: " + requestCode + ", result: " + resultCode);
        switch (requestCode) {
        case REQUEST_CONNECT_ERROR:
            // 2: retry button, 1: switch user button
            if (resultCode == 2) {
                // Retry connects again in the current mode, LAN or WAN. Any
                // result other than 1 or 2 does nothing.
                client.connect(client.isLocal());
            } else if (resultCode == 1) {
                closeAndGoHome();
            }
            break;
        // Both codes end the same way: disconnect, then return home with the current host cleared.
        case REQUEST_RECONNECT:
            logOut();
            break;
        case REQUEST_RETRY_CONNECT:
            logOut();
            break;
        case REQUEST_UPDATE:
            // Any update dialog result other than 2 sends the whole task to the background.
            if (resultCode != 2) {
                moveTaskToBack(true);
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    protected void onAccepted() {
    }

    private static final int REQUEST_CONNECT_ERROR = 43915;
    private static final int REQUEST_RETRY_CONNECT = 42552;
    private static final int REQUEST_RECONNECT = 35101;
    private static final int REQUEST_UPDATE = 13423;

    /**
     * Defaults to true. It is passed on each onStart registration and decides whether the progress
     * dialog offers the LAN label and switch user button.
     */
    private boolean lanMode = true;

    private HomerClient client;
    private BaseActivityListener clientListener;

    // Progress dialog is only shown while progress is enabled and a message is set.
    private boolean progressEnabled;
    private int progressMessage;

    void refreshProgress() {
        // A negative value from stateMessage keeps the last message. That happens for
        // AUTHENTICATED and for unexpected states. Zero dismisses the dialog.
        int message = stateMessage(client.getState());
        showProgress(message < 0 ? progressMessage : message);
    }

    protected int stateMessage(HomerClient.State state) {
        switch (state) {
        case CLOSED:
        case READY:
            return 0;
        case CONNECTING:
            return R.string.msg_connecting;
        case CONNECTED:
            // A connection without a host id shows no progress message.
            return client.getUuid() == null ? 0 : R.string.msg_authenticating;
        case AUTHENTICATING:
            return R.string.msg_authenticating;
        case LOGGINGIN:
            return R.string.msg_loggingin;
        case BINDLOGGINGIN:
            return R.string.msg_bind_loggingin;
        case REGISTERLOGGINGIN:
            return R.string.msg_register_loggingin;
        case AUTHENTICATED:
            DebugLog.log("Client should never report this state");
            return -1;
        case NETWORK_INITIALIZING:
            return R.string.msg_host_initializing;
        case NETWORK_CONNECTING:
            return R.string.msg_host_connecting;
        case NETWORK_DISCONNECTED:
            return R.string.msg_host_disconnected;
        case NETWORK_MAINTENANCE:
            return R.string.msg_host_maintenance;
        case RESETPASSWORD:
            return R.string.msg_reset_password;
        case SMSCODESENDING:
            return R.string.msg_smscode_sending;
        case SMSCODEAUTHENTICATING:
            return R.string.msg_smscode_checking;
        case REJECTED:
            return 0;
        default:
            // Unexpected value.
            return -1;
        }
    }

    private void showProgress(int message) {
        progressMessage = message;
        // The dialog needs both a non-zero message and progress enabled. Outside LAN mode, the
        // label and the button are both passed as 0.
        if (message == 0 || !progressEnabled) {
            ProgressDialogActivity.dismissFor(this);
        } else {
            ProgressDialogActivity.start(this, message, lanMode ? R.string.setting_label_lanmode : 0,
                    lanMode ? R.string.switch_user : 0);
        }
    }
}
