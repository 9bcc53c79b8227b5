/*
 * Runs one client session with a home host over a SocketClient transport. The constructor attaches
 * ConnectionMessageHandler as the transport listener and queues ConnectionStartTask in the
 * background. connect() opens the socket, adding TLS for wss, and the process* methods each handle
 * one kind of server message, matching the Event names. A CHALLENGE supplies the nonce that
 * isConnected() needs before sendInit, sendLogin or authenticate may send. Those calls set
 * sessionKey, which signs requests and checks the server's AUTH. A verified OK sets ready, which
 * unlocks the operation, table, settings and push requests, whose replies are matched back through
 * OperationManager.
 */
package com.dradetor.android.client.core;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.util.Log;
import android.util.Pair;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.util.AppInfo;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.client.util.DeviceIdentity;
import com.dradetor.android.client.util.PairList;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {

    /**
     * Within this class it is set true only by processOk after the server's AUTH checks out, and
     * cleared by disconnect. Every isReady()-gated send reads it.
     */
    boolean ready;
    final SocketClient transport;
    /**
     * Holds pending operations so replies can be matched back by getOperation, getOperationByField
     * or handleReply. It also hands out the rate slots that doOperation asks for.
     */
    private final OperationManager requests;
    /**
     * When true, sendInit and sendLogin do nothing and the auth, settings, table and push requests
     * return false. authenticate then falls back to a token derived from the device id.
     */
    private final boolean persistent;

    private final SocketListener listener = new ConnectionMessageHandler(this);
    /**
     * Saved by sendInit and sendLogin so that processReject can rebuild a key from the account
     * name alone. It starts empty.
     */
    private String account = "";
    final ConnectionCallback callback;
    /**
     * Set at the end of processOk and cleared each time an INIT is sent. processReject only
     * re-verifies an account error while this is false.
     */
    private boolean loggedIn = false;

    /**
     * Key for every HMAC sent or checked, and for decrypting the OK token. It is replaced by
     * sendInit, sendLogin and authenticate, and by processReject on an account error.
     */
    private byte[] sessionKey;
    /**
     * Null until a CHALLENGE or an account REJECT decodes one. While it is null, isConnected()
     * stays false and no login can be sent.
     */
    private byte[] nonce;
    /**
     * Taken from HOSTNETWORK in an OK reply (3 when absent) and overwritten by a NOTIFY of type 0.
     */
    private int hostNetwork;

    /**
     * Does no network work on the calling thread. The listener is attached before the start task
     * is queued, so the transport already has a handler by the time anything can arrive.
     */
    public Connection(URI uri, boolean persistent,
                      ConnectionCallback callback) {
        this.persistent = persistent;
        this.requests = new OperationManager();
        this.callback = callback;

        ready = false;
        Log.d("connection", "connect to " + uri.toString());
        transport = new SocketClient(uri);
        transport.setListener(listener);
        AppController.runInBackground(new ConnectionStartTask(this));
    }

    /**
     * Blocks for up to 20000 ms, since Socket.connect takes milliseconds. On failure it posts an
     * error and returns null: a timeout reports CONNECTION_CONNECT_TIMEOUT, and any other
     * IOException, such as an unknown host, reports UNKNOWN.
     */
    private Socket connectSocket(URI uri) {
        ListenerManager.Error error = ListenerManager.Error.UNKNOWN;

        Socket socket = null;
        InetSocketAddress address = new InetSocketAddress(uri.getHost(), uri.getPort());
        try {
            socket = new Socket();
            socket.connect(address, 20000);
            return socket;
        } catch (SocketTimeoutException e) {
            error = ListenerManager.Error.CONNECTION_CONNECT_TIMEOUT;
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifyError(error);
        return null;
    }

    /**
     * Layers TLS over the socket that is already connected, with a 20000 ms handshake timeout and
     * a session cache bound to the app context. The final true makes closing the TLS socket also
     * close the plain one. Any failure posts an error and returns null.
     */
    private Socket wrapSsl(URI uri, Socket socket) {
        ListenerManager.Error error = null;
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                .getDefault(20000, new SSLSessionCache(AppController.getContext()));

        try {
            return factory.createSocket(socket, uri.getHost(), uri.getPort(), true);
        } catch (SSLHandshakeException e) {
            // Walk the cause chain to find out why the certificate was refused
            Throwable ex = e;
            // Every link of the cause chain is checked and later matches overwrite earlier ones. A
            // chain holding both date causes therefore reports the deeper one.
            do {
                if (ex instanceof CertificateNotYetValidException) {
                    error = ListenerManager.Error.SSLHANDSHAKE_CERT_NOT_YET_VALID;
                } else if (ex instanceof CertificateExpiredException) {
                    error = ListenerManager.Error.SSLHANDSHAKE_CERT_EXPIRED;
                }
                ex = ex.getCause();
            } while (null != ex);

            // A handshake failure with no certificate-date cause is reported as
            // SSLHANDSHAKE_UNKNOWN.
            if (error == null) {
                e.printStackTrace();
                error = ListenerManager.Error.SSLHANDSHAKE_UNKNOWN;
            }
        } catch (IOException e) {
            e.printStackTrace();
            error = ListenerManager.Error.UNKNOWN;
        }
        notifyError(error);
        return null;
    }

    /**
     * Writes into req.data itself, or into a fresh object when that is null, so the request's data
     * is changed in place. Each field is read from the reply in upper case but stored under its
     * given name, so "Scene" is read from SCENE and stored as Scene. With copy true, a JSONObject
     * value for a field already present goes to ClientUtils.mergeJson with the existing object
     * instead of replacing it. A JSONException ends the loop early, and whatever was filled so far
     * is returned.
     */
    private static JSONObject copyFields(JSONObject json, Operation req, boolean copy,
                                         String... fields) {
        JSONObject original = req.data;
        if (original == null)
            original = new JSONObject();
        JSONObject data = original;
        Object value;
        try {
            for (String field : fields)
                if ((value = json.opt(field.toUpperCase(Locale.US))) != null)
                    if (copy && data.has(field) && value instanceof JSONObject)
                        ClientUtils.mergeJson(data.getJSONObject(field), (JSONObject) value);
                    else
                        data.put(field, value);
            data.putOpt("LastModified", json.opt("LASTMODIFIED"));
        } catch (JSONException ignored) {
        }
        return data;
    }

    /**
     * Posted to the main thread. verifyServerAuth, by contrast, calls callback.onError directly on
     * the thread that handles the message.
     */
    private void notifyError(ListenerManager.Error reason) {
        AppController.postToMain(new ErrorNotifier(this, reason));
    }

    /**
     * An operation submitted without a callback gets no notifier at all.
     */
    private void notifyRequestDone(Operation op) {
        if (op.callback != null)
            AppController.postToMain(new OperationSuccessNotifier(this, op));
    }

    private void notifyRequestFailed(Operation op, Rejection reason) {
        if (op.callback != null)
            AppController.postToMain(new OperationRejectNotifier(this, op, reason));
    }

    private void dispatchUpdate(JSONObject info) {
        if (info != null)
            callback.onVersionInfo(new VersionInfo(AppController.getContext(), info));
    }

    /**
     * MAC carries the device id string as is. AUTH is the base64 of Crypto.hmacSha1 over nonce,
     * device id and phone, keyed by sessionKey, so both of those must be set before this runs.
     */
    private void signRequest(JSONObject request, String phone) throws JSONException {
        String macBase64 = getDeviceId();
        byte[] mac = Crypto.hmacSha1(sessionKey, nonce, macBase64, phone);
        request.put("MAC", macBase64);
        request.put("AUTH", Crypto.base64Encode(mac));
    }

    /**
     * ID keeps at most five characters, so "alice123" becomes "alice". A CUSTOMER object gets
     * PasswordAuth keyed by sessionKey over the nonce and the password hash. A plain PASSWORD
     * field gets a top-level PASSWORDAUTH keyed by Crypto.md5(username + password). A request with
     * neither gets only ID, MAC and AUTH.
     */
    private void addCredentials(JSONObject request, String username,
                                String phone, String passwordHash) throws JSONException {
        request.put("ID", username.length() > 5 ? username.substring(0, 5) : username);
        final String passAuth = "PasswordAuth";
        if (request.has("CUSTOMER")) {
            JSONObject customer = request.getJSONObject("CUSTOMER");
            customer.put(passAuth, Crypto.base64Encode(Crypto.hmacSha1Chunks(
                    sessionKey, new byte[][]{nonce, passwordHash.getBytes()})));
        } else if (request.has("PASSWORD")) {
            String pass = request.getString("PASSWORD");
            request.put("PASSWORDAUTH", Crypto.base64Encode(Crypto.hmacSha1Chunks(
                    Crypto.md5(username + pass), new byte[][]{nonce, pass.getBytes()})));
        }
        signRequest(request, phone);
    }

    /**
     * Recomputes the server's MAC over msg using the current sessionKey and nonce, then compares
     * it with the decoded AUTH. A null MAC reports malformed data and a mismatch reports an
     * invalid server. Both disconnect, so callers must stop as soon as this returns false.
     */
    private boolean verifyServerAuth(String serverAuth, byte[] msg) {
        byte[] mac = Crypto.hmacSha1Bytes(sessionKey, nonce, msg);
        if (mac == null) {
            callback.onError(ListenerManager.Error.CONNECTION_MALFORMED_DATA);
            disconnect();
            return false;
        } else if (!Arrays.equals(mac, Crypto.base64Decode(serverAuth))) {
            callback.onError(ListenerManager.Error.SERVER_AUTHENTICATION_INVALID);
            disconnect();
            return false;
        }
        return true;
    }

    /**
     * The TOKEN is decrypted with sessionKey and must match AUTH before any state changes. On
     * failure the connection is already torn down.
     */
    final void processOk(JSONObject json) {
        Log.d("connection", "processOK");
        String tokenBase64 = json.optString("TOKEN", null);
        String serverAuth = json.optString("AUTH", null);
        byte[] tokenEncrypted = Crypto.base64Decode(tokenBase64);
        byte[] token = Crypto.aesEcbDecrypt(sessionKey, tokenEncrypted);
        if (!verifyServerAuth(serverAuth, token))
            return;
        dispatchUpdate(json.optJSONObject("UPDATE"));
        // ready becomes true before onLoggedIn runs, so sends made from inside that callback are
        // accepted. loggedIn, however, is set only after onSync.
        ready = true;
        hostNetwork = json.optInt("HOSTNETWORK", 3);

        // A missing HID gives a null host id.
        UUID id = json.has("HID") ? UUID.fromString(json.optString("HID")) : null;
        String name = json.optString("HOSTNAME", null);
        boolean isLAN = json.optBoolean("LAN");
        String ip = json.optString("LANIP", null);
        // A blank LANIP counts as absent.
        if (ip != null && ip.trim().isEmpty())
            ip = null;
        callback.onLoggedIn(id, name, token, isLAN, ip);
        // The session keys are stripped first, so onSync receives only the remaining fields.
        ClientUtils.removeKeys(json, "CID", "HID", "HOSTNAME", "TOKEN",
                "HOSTNETWORK", "LAN", "LANIP", "UPDATE");
        callback.onSync(json);

        loggedIn = true;
    }

    /**
     * Before login, an account error is checked against a key built from the account name only,
     * using the reply's new nonce, over the device id bytes. If that check fails, the connection
     * has already been torn down and onRejected is skipped. All other rejections go straight to
     * onRejected with HINT, which is empty when absent.
     */
    final void processReject(JSONObject json) {
        Log.d("connection", "processReject");
        dispatchUpdate(json.optJSONObject("UPDATE"));
        Rejection error = parseRejection(json);
        if (Rejection.isAccountError(error) && !loggedIn) {
            String serverAuth = json.optString("AUTH", null);
            nonce = Crypto.base64Decode(json.optString("NONCE", null));
            sessionKey = Crypto.md5(account);
            if (!verifyServerAuth(serverAuth, getDeviceId().getBytes()))
                return;
        }
        callback.onRejected(error, parseHint(json));
    }

    /**
     * Replies that match no pending operation are dropped silently. Aid request types report
     * DEVICE and every other type reports SCENE.
     */
    final void processDone(JSONObject json) {
        Log.d("connection", "processDone");
        Operation op = requests.getOperation(json);
        if (op != null) {
            JSONObject status = json.optJSONObject("STATUS");
            callback.onResult(OperationManager.isAidRequest(op.type) ?
                    Connection.ResultType.DEVICE : Connection.ResultType.SCENE, op.id, op.type, null, status);
            notifyRequestDone(op);
        }
    }

    /**
     * Blocking. It runs the TCP connect and, for the wss scheme only, the TLS handshake. A failed
     * step has already posted its error, so the method returns without touching the transport.
     */
    final void connect() {
        URI uri = transport.getURI();
        Socket socket;
        if (null != (socket = connectSocket(uri))) {
            if ("wss".equals(uri.getScheme())) {
                if (null == (socket = wrapSsl(uri, socket))) return;
            }
            transport.setSocket(socket);
            transport.connect();
        }
    }

    /**
     * Same matching as processDone, but it carries the parsed rejection to both the result
     * callback and the operation's own listener.
     */
    final void processFail(JSONObject json) {
        Log.d("connection", "processFail");
        Operation op = requests.getOperation(json);
        if (op != null) {
            Rejection error = parseRejection(json);
            JSONObject status = json.optJSONObject("STATUS");
            callback.onResult(OperationManager.isAidRequest(op.type) ?
                    Connection.ResultType.DEVICE : Connection.ResultType.SCENE, op.id, op.type, error, status);
            notifyRequestFailed(op, error);
        }
    }

    private String getDeviceId() {
        return DeviceIdentity.getDeviceId(AppController.getContext());
    }

    /**
     * Scene replies are matched by SID. With copy true, a Scene object already held in the request
     * is merged rather than overwritten.
     */
    final void processSceneOk(JSONObject json) {
        Log.d("connection", "processSceneOK");
        Operation req = requests.getOperationByField(json, "SID");
        if (req != null) {
            JSONObject data = copyFields(json, req, true, "Name", "Type", "Scene");
            callback.onResult(Connection.ResultType.SCENE_TABLE, req.id, req.type, null, data);
            notifyRequestDone(req);
        }
    }

    final void processSceneFail(JSONObject json) {
        Log.d("connection", "processSceneFail");
        Operation req = requests.getOperationByField(json, "SID");
        if (req != null) {
            Rejection error = parseRejection(json);
            callback.onResult(Connection.ResultType.SCENE_TABLE, req.id, req.type, error, null);
            notifyRequestFailed(req, error);
        }
    }

    /**
     * Alarm replies are matched by ALID. With copy false, every returned field simply overwrites
     * the one in the request data.
     */
    final void processAlarmOk(JSONObject json) {
        Log.d("connection", "processAlarmOK");
        Operation req = requests.getOperationByField(json, "ALID");
        if (req != null) {
            JSONObject data = copyFields(json, req, false, "When", "Enabled", "Status");
            callback.onResult(Connection.ResultType.ALARM_TABLE, req.id, req.type, null, data);
            notifyRequestDone(req);
        }
    }

    final void processAlarmFail(JSONObject json) {
        Log.d("connection", "processAlarmFail");
        Operation req = requests.getOperationByField(json, "ALID");
        if (req != null) {
            Rejection error = parseRejection(json);
            callback.onResult(Connection.ResultType.ALARM_TABLE, req.id, req.type, error, null);
            notifyRequestFailed(req, error);
        }
    }

    /**
     * Trigger replies are matched by TID, and their fields overwrite as for alarms.
     */
    final void processTriggerOk(JSONObject json) {
        Log.d("connection", "processTriggerOK");
        Operation req = requests.getOperationByField(json, "TID");
        if (req != null) {
            JSONObject data = copyFields(json, req, false, "Name", "Enabled", "Condition", "Action");
            callback.onResult(Connection.ResultType.TRIGGER_TABLE, req.id, req.type, null, data);
            notifyRequestDone(req);
        }
    }

    final void processTriggerFail(JSONObject json) {
        Log.d("connection", "processTriggerFail");
        Operation req = requests.getOperationByField(json, "TID");
        if (req != null) {
            Rejection error = parseRejection(json);
            callback.onResult(Connection.ResultType.TRIGGER_TABLE, req.id, req.type, error, null);
            notifyRequestFailed(req, error);
        }
    }

    /**
     * Storing the nonce is what makes isConnected() true, which opens sendInit, sendLogin and
     * authenticate. If NONCE does not decode, the nonce stays null and SERVER_NO_NONCE is reported
     * instead of onReady.
     */
    final void processChallenge(JSONObject json) {
        Log.d("connection", "processChallenge");
        nonce = Crypto.base64Decode(json.optString("NONCE"));
        if (nonce == null)
            callback.onError(ListenerManager.Error.SERVER_NO_NONCE);
        else
            callback.onReady();
    }

    /**
     * Only TYPE 0 is acted on, and optInt reads a missing TYPE as 0. MESSAGE, also 0 when absent,
     * becomes the new hostNetwork value.
     */
    final void processNotify(JSONObject json) {
        Log.d("connection", "processNotify");
        int message = json.optInt("MESSAGE");
        switch (json.optInt("TYPE")) {
            case 0:
                hostNetwork = message;
                callback.onHostStateChanged();
                break;
        }
    }

    /**
     * handleReply returns the matched request, and its data, not the reply, is what gets synced.
     */
    final void processUpdate(JSONObject json) {
        Log.d("connection", "processUpdate");
        Operation req = requests.handleReply(json);
        if (req != null) {
            callback.onSync(req.data);
            notifyRequestDone(req);
        }
    }

    final void processModifyFail(JSONObject json) {
        Log.d("connection", "processModifyFail");
        Operation req = requests.handleReply(json);
        if (req != null)
            notifyRequestFailed(req, parseRejection(json));
    }

    /**
     * Not matched to any pending operation; the whole reply goes to onSync.
     */
    final void processPushInfoDone(JSONObject json) {
        Log.d("connection", "processPushInfoDone");
        callback.onSync(json);
    }

    final void processRequestDone(JSONObject json) {
        Log.d("connection", "processRequestDone");
        // A null rejection marks success, and replies here are not matched to any pending
        // operation.
        callback.onRequestResult(json, null);
    }

    final void processRequestFail(JSONObject json) {
        Log.d("connection", "processRequestFail");
        Rejection rejection = parseRejection(json);
        callback.onRequestResult(json, rejection);
    }

    // End of callbacks

    // Start of parsers

    private static Rejection parseRejection(JSONObject json) {
        // A reply without REASON maps to Rejection.UNKNOWN's own reason code.
        return Rejection.fromReason(json.optInt("REASON", Rejection.UNKNOWN.reason));
    }

    private static String parseHint(JSONObject json) {
        return json.optString("HINT", "");
    }

    // End of parsers

    public void sendInit(String account, Boolean first, String passwordHash, JSONObject request) {
        // Returns silently before a nonce arrives or on a persistent connection. sessionKey must
        // be set before addCredentials, because both PasswordAuth and AUTH are keyed by it. A
        // JSONException stops the additions, but INIT is still sent with whatever was added.
        if (!isConnected() || persistent)
            return;
        this.account = account;
        sessionKey = Crypto.md5(account + passwordHash);
        Context context = AppController.getContext();
        // Add various information about the client.
        try {
            final String phone = request.has("PHONE") ? request.getString("PHONE") : "";
            addCredentials(request, account, phone, passwordHash);
            request.put("NAME", ClientUtils.getDeviceName());
            request.put("FIRST", first);
            request.put("INFO", 0);
            request.put("VER", AppInfo.getVersionName(context));
            request.put("PKG", AppInfo.getShortPackageName(context));
        } catch (JSONException ignored) {
        }
        // Cleared before sending, so a rejection of this INIT goes through the pre-login check in
        // processReject.
        loggedIn = false;
        transport.send("INIT", request);
    }

    /**
     * Only a request carrying PASSWORD supplies a password and phone. Without one, both stay empty
     * and the key becomes Crypto.md5 of the account alone, the same key processReject builds.
     */
    public void sendLogin(String account, JSONObject request) {
        if (!isConnected() || persistent)
            return;
        this.account = account;
        String phone = "";
        String pass = "";
        if (request.has("PASSWORD")) {
            pass = request.optString("PASSWORD");
            phone = request.optString("PHONE");
        }
        sessionKey = Crypto.md5(account + pass);
        try {
            addCredentials(request, account, phone, pass);
        } catch (JSONException ignored) {
        }
        loggedIn = false;
        transport.send("INIT", request);
    }

    /**
     * Unlike the login calls, this also runs on persistent connections. They fall back to
     * Crypto.md5 of the device id when no token is given. A non-persistent connection with no
     * token posts a RejectNotifier and sends nothing.
     */
    public void authenticate(byte[] token, UUID hostId, PairList customInfo) {
        if (!isConnected())
            return;
        if (persistent && token == null)
            token = Crypto.md5(getDeviceId());
        if (token == null) {
            AppController.postToMain(new RejectNotifier(this));
        } else {
            sessionKey = token;
            // Add various information about the client.
            JSONObject request = new JSONObject();
            Context context = AppController.getContext();
            try {
                signRequest(request, "");
                request.put("HID", hostId.toString());
                request.put("INFO", 0);
                request.put("VER", AppInfo.getVersionName(context));
                request.put("PKG", AppInfo.getShortPackageName(context));
                // customInfo entries are put last, so a key matching HID, INFO, VER, PKG, MAC or
                // AUTH replaces that field.
                for (Pair pair : (Iterable<Pair>) customInfo)
                    request.put((String) pair.first, pair.second);
            } catch (JSONException ignored) {
            }
            // Send the authentication request token.
            transport.send("AUTH", request);
        }
    }

    public boolean isConnected() {
        return transport.isOpen() && nonce != null;
    }

    /**
     * Refused until processOk has set ready. If no rate slot is granted, the connection callback
     * hears onTooFrequent and nothing is sent. The callback parameter shadows the field, which is
     * why this.callback is used there.
     */
    public boolean doOperation(int operation, UUID targetId, JSONObject params,
                               UuidResultListener callback) {
        if (!isReady())
            return false;
        if (!requests.tryAcquireRateSlot()) {
            this.callback.onTooFrequent();
            return false;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("OP", operation);
            // The id field's name depends on the operation, as chosen by
            // OperationManager.idFieldName.
            request.put(OperationManager.idFieldName(operation), targetId);
            request.put("OPARGS", params == null ? new JSONObject() : params);
            // Registered before DO is sent, so the reply can find the pending operation.
            requests.submitOperation(request, targetId, operation, callback);
        } catch (JSONException ignored) {
        }
        transport.send("DO", request);
        return true;
    }

    /**
     * Adds TYPE to the caller's own object. Nothing is registered, so no per-request listener is
     * notified.
     */
    public boolean sendAuthRequest(int type, JSONObject request) {
        if (!isReady() || persistent)
            return false;
        try {
            request.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        transport.send("REQUEST", request);

        return true;
    }

    /**
     * Registered under its type before MODIFY is sent, so a later reply can be matched.
     */
    public boolean sendSettingsRequest(int type, JSONObject request, UuidResultListener callback) {
        if (!isReady() || persistent)
            return false;
        try {
            request.put("TYPE", type);
            requests.submitOperation(request, type, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        transport.send("MODIFY", request);
        return true;
    }

    /**
     * sop 0 drops the item id, so no id field is sent or registered. sop 1 copies no fields from
     * params. Any other sop sends each passField that is present in params, upper-cased. For
     * example, sop 2 with passFields "Name" and params {Name:"x"} sends {SOP:2, idField:id,
     * NAME:"x"}. params must be non-null when fields are copied.
     */
    public boolean sendTableRequest(String command, int sop, String idField, UUID itemId,
                               JSONObject params, UuidResultListener callback,
                               String... passFields) {
        if (!isReady() || persistent)
            return false;
        UUID id = sop == 0 ? null : itemId;
        JSONObject request = new JSONObject();
        try {
            request.put("SOP", sop);
            if (id != null)
                request.put(idField, id);
            if (sop != 1)
                for (String field : passFields)
                    request.putOpt(field.toUpperCase(Locale.US), params.opt(field));
            requests.registerOperation(request, id, sop, params, callback);
        } catch (JSONException ignored) {
        }
        transport.send(command, request);
        return true;
    }

    /**
     * OPTION is 1 when enabled and 0 otherwise. Nothing is registered for the reply.
     */
    public boolean pushInfo(String userId, String channelId, boolean enabled) {
        if (!isReady() || persistent)
            return false;
        JSONObject push = new JSONObject();
        try {
            push.put("OPTION", enabled ? 1 : 0);
            push.put("USERID", userId);
            push.put("CHANNELID", channelId);
        } catch (JSONException ignored) {
        }
        transport.sendJson("PUSHINFO", push, false);
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public int getHostNetwork() {
        return hostNetwork;
    }

    /**
     * ready is cleared and the listener detached right away, so sends are refused at once. The
     * socket itself closes later, on a background task.
     */
    public void disconnect() {
        ready = false;
        transport.setListener(null);
        AppController.runInBackground(new TransportCloseTask(this));
    }

    /**
     * Message types handled by a connection.
     */
    enum Event {
        OK,
        REJECT,
        DONE,
        FAIL,
        SCENEOK,
        SCENEFAIL,
        ALARMOK,
        ALARMFAIL,
        TRIGGEROK,
        TRIGGERFAIL,
        CHALLENGE,
        NOTIFY,
        UPDATE,
        MODIFYFAIL,
        PUSHINFODONE,
        REQUESTDONE,
        REQUESTFAIL,
    }

    /**
     * Kind of result reported by a connection.
     */
    public enum ResultType {

        DEVICE, SCENE, SCENE_TABLE, ALARM_TABLE, TRIGGER_TABLE, HOSTNAME
    }
}
