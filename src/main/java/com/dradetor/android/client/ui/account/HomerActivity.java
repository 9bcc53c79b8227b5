/*
 * Base class for the account screens that log in through a HomerClient. Subclasses set state and
 * fill params, then call refreshProgress or sendCommand, which get a connected client through
 * getConnectedClient and send sessionKey, params and state. If the client is closed it is
 * connected first, and onConnected lets the subclass send again. sessionKey and phoneNumber are
 * static, so all such screens share them, and they are saved with params in the instance state.
 * Rejections go to screens registered per code, which are started for a result, so a successful
 * login finishes the whole chain of screens.
 */
package com.dradetor.android.client.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.HomerClient.State;
import com.dradetor.android.client.core.ListenerManager;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.qhome.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomerActivity extends ClientBaseActivity {
  protected static String sessionKey;
  protected static String phoneNumber;
  protected JSONObject params;
  protected State state;
  /**
   * Maps each Rejection to the screen class started for it; a later registration for the same code
   * replaces the earlier one.
   */
  private static Map activityClasses = new HashMap();

  protected boolean restarting = false;

  /**
   * Returns null for a code that was never registered.
   */
  public static Class getActivityClass(Rejection rc) {
    return (Class) activityClasses.get(rc);
  }

  public static void registerActivityClasses(Rejection[] codes, Class actClass) {
    for (Rejection code : codes) {
      activityClasses.put(code, actClass);
    }
  }

  /**
   * The retry dialog appears only once a session key exists; before that, an error only hides the
   * progress.
   */
  private void showError(int resId) {
    setProgressShown(false);
    if (sessionKey != null) {
      showRetryDialog(resId);
    }
  }

  protected void refreshProgress() {
    sendStateRequest(this.state);
  }

  @Override
  protected int stateMessage(State state) {
    // Returns -1 instead of the base message for CONNECTED once a session key is known.
    return (state == State.CONNECTED) && (sessionKey != null) ? -1 : super.stateMessage(state);
  }

  protected void showRetryDialog(int resId) {
    new AlertDialogBuilder(this).setMessage(resId).setIconResource(R.drawable.dialog_refresh).start();
  }

  @Override
  protected void onRejected(final Rejection rc, final String rejectedHint) {
    if (rc == Rejection.VERSION) {
      openUpdateDialog();
    } else {
      if (Rejection.isAuthRelated(rc)) {
        setProgressShown(false);
        startRejectionActivity(rc, rejectedHint, null);
      } else {
        showError(rc.resid);
      }
    }
    getClient().close();
  }

  /**
   * A null actClass falls back to the class registered for rc. The new screen receives the hint,
   * the code and the current params as JSON text.
   */
  protected void startRejectionActivity(final Rejection rc, final String rejectedHint, final Class actClass) {
    final Class act = actClass == null ? getActivityClass(rc) : actClass;
    Intent intent = new Intent(this, act);
    intent.putExtra(IntentExtras.rejectedHintExtra, rejectedHint);
    intent.putExtra(IntentExtras.rejectedCodeExtra, rc);
    intent.putExtra(IntentExtras.argsExtra, params.toString());
    // Password-update codes bring an existing screen to the top and clear the screens above it,
    // with no result expected. Other codes are started for a result, so onActivityResult can
    // finish this screen in turn.
    if (Rejection.isPasswordUpdate(rc)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      return;
    }
    startActivityForResult(intent, 39261);
  }

  public void setButtonActive(Boolean active, TextView button) {
    button.setClickable(active);
    button.setTextColor(getResources().getColor(
            active ? R.color.text_highlight : R.color.text_disable));
  }

  protected void setSessionKey(String sessionKey) {
    // trim() throws on null, so callers must pass a non-null key.
    this.sessionKey = sessionKey.trim();
  }

  /**
   * On a JSONException the trace is printed and the key stays unset.
   */
  protected void putParam(String key, Object value) {
    try {
      params.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Nothing is sent while the client is not yet connected; subclasses send again from onConnected.
   */
  protected void sendStateRequest(final State state) {
    HomerClient client = getConnectedClient();
    if (client != null) {
      client.loginWithCode(sessionKey, params, state);
    }
  }

  @Override
  protected void showConnectError(ListenerManager.Error error) {
    showError(errorMessage(error));
  }

  protected void removeParam(String key) {
    params.remove(key);
  }

  /**
   * Takes the same path as sendStateRequest, but calls login with a command instead of
   * loginWithCode.
   */
  protected void sendCommand(final String command) {
    HomerClient client = getConnectedClient();
    if (client != null) {
      client.login(sessionKey, command, params, state);
    }
  }

  /**
   * Progress is shown before the state check. When CLOSED, it connects outside LAN mode. Every
   * state except CONNECTED returns null.
   */
  protected HomerClient getConnectedClient() {
    HomerClient client = getClient();
    setProgressShown(true);
    if (client.getState() == HomerClient.State.CLOSED) {
      client.connect(false);
    } else if (client.isAtLeast(HomerClient.State.CONNECTED)) {
      return client;
    }
    return null;
  }

  @Override
  protected HomerClient createClient() {
    return AppController.getClient((UUID) null);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    switch (requestCode) {
      case 13423:
        // Result is ignored.
        break;
      case 39261:
        // When the started rejection screen returns RESULT_OK, this screen also returns RESULT_OK
        // and finishes, so success unwinds the chain of screens.
        if (resultCode == RESULT_OK) {
          setProgressShown(false);
          setResult(RESULT_OK);
          finish();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // LAN mode is off, so later connects go outside LAN.
    setLanMode(false);
    // params must exist before any putParam, so subclasses call super.onCreate before they add
    // values.
    params = new JSONObject();
    setProgressShown(false);
  }

  @Override
  protected void onAccepted() {
    setProgressShown(false);
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the static fields from the bundle and overwrites whatever another screen set in the
    // meantime.
    sessionKey = savedInstanceState.getString(IntentExtras.authCodeExtra);
    phoneNumber = savedInstanceState.getString(IntentExtras.phoneNumberExtra);
    restarting = savedInstanceState.getBoolean(IntentExtras.existingExtra);

    try {
      // A malformed saved string keeps the params created in onCreate.
      params = new JSONObject(savedInstanceState.getString(IntentExtras.argumentsExtra));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    outState.putString(IntentExtras.authCodeExtra, sessionKey);
    outState.putString(IntentExtras.phoneNumberExtra, phoneNumber);
    outState.putString(IntentExtras.argumentsExtra, params.toString());
    outState.putBoolean(IntentExtras.existingExtra, restarting);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCancelled() {
    HomerClient client = getClient();
    setProgressShown(false);
    // Only a client without a host id is reconnected on cancel, outside LAN mode.
    if (client.getUuid() == null) {
      client.close();
      client.connect(false);
    }
  }

  @Override
  public void startActivityForResult(final Intent intent, final int requestCode) {
    // The request code is also put into the intent, so the started screen can read it as an extra.
    intent.putExtra("requestCode", requestCode);
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onConnected() {
  }
}
