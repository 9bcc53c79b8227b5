/*
 * Adapts client code-update and connection-state callbacks onto a ClientBaseActivity, and holds
 * only that host activity. Connection, authentication, rejection and error events each log,
 * refresh the activity's progress display first, and then forward to the matching activity
 * handler. Code updates act on two bits to switch user or log out. A too-frequent event only shows
 * a short toast.
 */
package com.dradetor.android.client.ui;

import android.util.Log;
import android.widget.Toast;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.ListenerManager;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.ConnectionStateListener;
import com.dradetor.android.qhome.R;

class BaseActivityListener implements CodeListener, ConnectionStateListener {

    final ClientBaseActivity activity;

    BaseActivityListener(ClientBaseActivity host){
        activity = host;
    }

    @Override
    public void onRejected(Rejection reason, String message) {
        Log.d("BaseActivity", "onRejected");
        activity.refreshProgress();
        activity.onRejected(reason, message);
    }

    @Override
    public void onError(ListenerManager.Error error) {
        Log.d("BaseActivity", "onError: " + error);
        activity.refreshProgress();
        activity.showConnectError(error);
    }

    @Override
    public void onCode(int code) {
        // Codes with neither bit 0x400 nor 0x800 are only logged, and this callback never
        // refreshes progress. Example: 0x401 logs 0b10000000001 and calls switchUser.
        Log.d("BaseActivity", "onUpdated: 0b" + Integer.toBinaryString(code));

        // Bit 0x400 is checked before 0x800. When both are set, only switchUser runs and logOut
        // is skipped.
        if ((code & 0x400) != 0) {
            Log.d("BaseActivity", "Unregister this host.");
            activity.switchUser();

        } else if ((code & 0x800) != 0) {
            Log.d("BaseActivity", "Password has been updated, log out");
            activity.logOut();
        }
    }

    @Override
    public void onAuthenticating() {
        Log.d("BaseActivity", "onAuthenticating");
        activity.refreshProgress();
        activity.onAuthenticating();
    }

    @Override
    public void onAccepted() {
        Log.d("BaseActivity", "onAccepted");
        activity.refreshProgress();
        activity.onAccepted();
    }

    @Override
    public void onReady() {
        Log.d("BaseActivity", "onReady");
        activity.refreshProgress();
        activity.onClientReady();
    }

    @Override
    public void onConnected() {
        Log.d("BaseActivity", "onConnected");
        activity.refreshProgress();
        activity.onConnected();
    }

    @Override
    public void onDisconnected() {
        Log.d("BaseActivity", "onDisconnected");
        activity.refreshProgress();
        // No error value comes with a disconnect, so the activity shows its default connect error
        // instead of a specific one.
        activity.showDefaultConnectError();
    }

    @Override
    public void onConnecting() {
        Log.d("BaseActivity", "onConnecting");
        activity.refreshProgress();
        activity.onConnecting();
    }

    @Override
    public void onHostStateChanged() {
        Log.d("BaseActivity", "onHostStateChanged");
        // Only the progress display is refreshed; no activity handler is called for a host state
        // change.
        activity.refreshProgress();
    }

    @Override
    public void onTooFrequent() {
        Log.d("BaseActivity", "onTooFrequent");
        // Unlike the other callbacks, this one leaves the progress display alone and only shows a
        // short toast.
        Toast.makeText(activity, R.string.too_frequent, Toast.LENGTH_SHORT).show();
    }

}
