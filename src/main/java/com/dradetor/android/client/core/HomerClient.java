/*
 * Defines the client-facing contract for one home host. It covers connection control (connect,
 * hold, release, close, logout), login by password or by SMS code, password and hostname changes,
 * and edits to scenes, alarms and triggers, with results reported through UuidResultListener. Code
 * and response listeners can be added and removed. The nested State enum names the client's
 * stages, from CLOSED through the login and network stages to READY.
 */
package com.dradetor.android.client.core;

import java.util.UUID;

import org.json.JSONObject;

public interface HomerClient {

    UUID getUuid();

    VersionInfo getVersionInfo();

    State getState();

    String getHost();

    DataAccess getTableStore();

    void close();

    void sendSmsRequest(int mode);

    void sendSmsCodeRequest(int mode, String code);

    void addListener(CodeListener listener);

    void addObserver(ResponseListener observer);

    /**
     * hold registers a ConnectionStateListener. holdAndConnect takes the same listener plus a flag
     * saying whether to connect as well.
     */
    void hold(ConnectionStateListener listener);

    void holdAndConnect(ConnectionStateListener listener, boolean connect);

    void setHostname(String name, UuidResultListener callback);

    void login(String account, String passwordHash, JSONObject customInfo, State targetState);

    void changePassword(String oldPassword, String newPassword, boolean clear, UuidResultListener callback);

    void loginWithCode(String account, JSONObject customInfo, State targetState);

    void deleteTrigger(UUID id, UuidResultListener callback);

    void updateAlarm(UUID id, JSONObject arg, UuidResultListener callback);

    void addTrigger(JSONObject arg, UuidResultListener callback);

    void connect(boolean lan);

    /**
     * Unlike the table edits, it reports through its boolean return whether the request was
     * accepted.
     */
    boolean sendRequest(int operation, UUID id, JSONObject arg, UuidResultListener callback);

    boolean isAtLeast(State state);

    boolean isPushEnabled();

    boolean isLocal();

    boolean isHeld();

    void logout();

    void notifyUpdated();

    void removeListener(CodeListener listener);

    void removeObserver(ResponseListener observer);

    void release(ConnectionStateListener listener);

    void setCode(String code, UuidResultListener callback);

    void resetPassword(String newPassword, String code, boolean clear, UuidResultListener callback);

    void updateScene(UUID id, JSONObject arg, UuidResultListener callback);

    void updateTrigger(UUID id, JSONObject arg, UuidResultListener callback);

    void setPushEnabled(boolean enabled);

    /**
     * This enum defines the state of HomerClient
     */
    enum State {
        CLOSED, CONNECTING, CONNECTED, SMSCODESENDING, SMSCODEAUTHENTICATING,
        REGISTERLOGGINGIN, LOGGINGIN, BINDLOGGINGIN, RESETPASSWORD, AUTHENTICATING,
        REJECTED, AUTHENTICATED, NETWORK_INITIALIZING, NETWORK_CONNECTING,
        NETWORK_DISCONNECTED, NETWORK_MAINTENANCE, READY
    }
}
