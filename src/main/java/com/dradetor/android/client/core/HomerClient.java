package com.dradetor.android.client.core;

import java.util.UUID;

import org.json.JSONObject;

public interface HomerClient {

    VersionInfo getHandler();

    boolean isLoggedIn();

    void clearSession();

    DataAccess getHost();

    boolean isHostReady();

    boolean isAuthenticated();

    String getAccount();

    HomerClient$State getState();

    void setProperty(int key, String value);

    void connect();

    void disconnect();

    void setAutoReconnect(boolean enable);

    void addEventListener(CodeListener listener);

    void addRequestListener(ResponseListener listener);

    void setHostListener(ConnectionListener2 listener);

    void setPaused(boolean pause);

    void setMode(int mode);

    UUID getHostId();

    void registerHostListener(ConnectionListener2 listener, boolean clear);

    void unregisterHostListener(ConnectionListener2 listener);

    void removeEventListener(CodeListener listener);

    void removeRequestListener(ResponseListener listener);

    void login(String account, UuidResultListener callback);

    boolean isInState(HomerClient$State state);

    void requestHostInfo(UUID id, UuidResultListener callback);

    void initSession(String account, String md5Password,
                     JSONObject customInfo, HomerClient$State targetLoginCmd);

    void startSession(String account, JSONObject customInfo, HomerClient$State targetState);

    void modifyHost(UUID id, JSONObject arg, UuidResultListener callback);

    void cancelRequest(String requestType, UuidResultListener callback);

    void updateHost(UUID id, JSONObject arg, UuidResultListener callback);

    void submitChange(UUID id, JSONObject arg, UuidResultListener callback);

    boolean doOperation(int operation, UUID id, JSONObject arg, UuidResultListener callback);

    void request(JSONObject request, UuidResultListener callback);

    void sendPushInfo(String userId, String channelId, boolean option, UuidResultListener callback);

    void pushInfo(String userId, String channelId, boolean option, UuidResultListener callback);
}
