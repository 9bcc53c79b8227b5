/*
 * Holds one client session for a home identified by a UUID: its lifecycle state, hold count,
 * credentials, host and table store, and it sends requests through its Connection. Callers take a
 * reference with hold or holdAndConnect, which may call connect; connect and the authenticate
 * methods set the state, fire a listener event and hand the real work to tasks run by
 * AppController. Incoming results arrive at notifyUpdated and syncTables, which patch the table
 * store and fire UPDATED events with a bit flag. release undoes a hold and, at zero, either closes
 * at once or schedules idleCloseTask; close keeps the saved tables, while logout deletes them and
 * removes the customer.
 */
package com.dradetor.android.client.core;

import android.util.Log;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.device.StateSensor;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.Crypto;
import com.dradetor.android.client.util.callback.ValueCallback;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class HomerClientImpl implements HomerClient {
	/**
	 * Field names passed by both addTrigger and updateTrigger to their TRIGGER table requests.
	 */
	private static final String[] TRIGGER_FIELDS = new String[] { "Name", "Enabled", "Condition", "Action" };
	
	/**
	 * After the last release of an authenticated client, idleCloseTask runs after this 30 second
	 * delay.
	 */
	private static final int IDLE_CLOSE_DELAY_IN_MILLIS = 30000;
					
	final ListenerManager listeners;
	/**
	 * A single instance per client, so the Runnable that release passes to postDelayed is the same
	 * one holdAndConnect removes with removeCallbacks.
	 */
	private final Runnable idleCloseTask;
	
	/**
	 * With a null uuid no table store exists until onLoggedIn supplies a uuid. loaded is cleared
	 * last, so the first connect with a known uuid runs StateRefresher.
	 */
	public HomerClientImpl(final UUID uuid) {
		idleCloseTask = new IdleCheckTask(this);
		AppController.warmUp();
		listeners = new ListenerManager();
		setState(State.CLOSED);
		if(uuid != null) {
			init(uuid);
		}
		loaded = false;
	}		
		
	// client state
	UUID uuid;
	/**
	 * Set true by StateRefresher once saved values are copied in; connect only starts
	 * StateRefresher while this is false.
	 */
	boolean loaded;
	boolean local;
	/**
	 * Read from preferences by StateRefresher; while it is zero, setPushEnabled resends even an
	 * unchanged value.
	 */
	double pushStateTime;
	boolean pushEnabled;
	/**
	 * Raised by holdAndConnect and lowered by release; isHeld reports whether it is above zero.
	 */
	int holdCount;
	private State state;
	private boolean pending;
	
	// network state
	Connection connection;
	/**
	 * disconnect clears this listener's active flag before dropping the connection, so it must be
	 * set whenever connection is.
	 */
	ConnectionListener connectionListener;
	boolean requesting;
	boolean preparing;
	
	// application state
	String host;
	TableManagerApi tableStore;
	VersionInfo versionInfo;
	
	// security context
	byte[] secretKey;
	byte[] secretNonce;
	
	@Override
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
	
	@Override
	public State getState() {
		return state;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public DataAccess getTableStore() {
		return tableStore;
	}

	/**
	 * Replaces the table store with a new one bound to this client, then starts UpdateAllTask
	 * asynchronously to push the tables to listeners.
	 */
	private void init(final UUID uuid) {
		this.uuid = uuid;
		this.tableStore = new TableManagerImpl(this);
		AppController.runAsync(new UpdateAllTask(this));
	}
	
	/**
	 * updateNetworkState runs first and reads connection, so this must only be called once a
	 * connection exists. Where the secret goes is chosen by the local flag set in connect, not by
	 * lan, which only feeds pending.
	 */
	void onLoggedIn(final UUID uuid, final String name, final byte[] secret, final boolean lan, final String lanIp) {
		updateNetworkState();
		final CustomerStore preferences = AppController.getPreferences();
		if(uuid != null) {
			init(uuid);			
		}
		else {
			// The kept tables are all there: listeners added while signing in get them, as after init.
			AppController.runAsync(new UpdateAllTask(this));
		}
		// Uses this.uuid rather than the argument, since a null argument keeps the current uuid.
		preferences.setCurrentHid(this.uuid);
		pending = lan || local;
		if(local) {
			this.secretNonce = secret;
		}
		else {
			this.secretKey = secret;
		}
		// The secret is saved base64-encoded; StateRefresher decodes the same tokens when the
		// client next loads.
		preferences.saveLogin(this.uuid, name, local, Crypto.base64Encode(secret));
		// A null lanIp keeps the previous host and its saved LAN IP.
		if(lanIp != null) {
			host = lanIp;
			preferences.setLanIp(this.uuid, host);
		}
		// ACCEPTED fires only after the uuid, secret, saved login and host are all updated.
		listeners.fireEvent(ListenerManager.Event.ACCEPTED);
	}
	
	/**
	 * Applies one operation result to the store and fires UPDATED with a flag naming its kind.
	 * DEVICE and SCENE keep 0x1, and a StateSensor device makes it 0x11; the three table cases
	 * replace it with 0x4, 0x20 or 0x80, and any other type gives 0. A non-null error marks the
	 * result failed: devices and scenes still receive applyJson with failed true, while table
	 * cases skip the store update but still fire the event.
	 */
	void notifyUpdated(final Connection.ResultType type, final UUID id, final int sop, final Rejection error, final JSONObject value) {
		int flags = 0x1;
		final boolean failed = error != null;
		switch(type) {
			case DEVICE: {
				// The id must name a device already in the store, as the result is used with no
				// null check.
				final Device device = tableStore.findDevice(id);
				device.applyJson(value, failed);
				if(device instanceof StateSensor) {
					flags |= 0x10;
				}
				break;
			}
			case SCENE: {
				final Scene scene = tableStore.findScene(id);
				// Timestamps are applied only when applyJson returns true, the result did not fail
				// and the scene is a power scene; optDouble yields NaN for a missing key.
				if(scene.applyJson(value, failed) && !failed && scene.isPower()) {
					scene.applyTimestamps(value.optDouble("Timestamp"), value.optDouble("ServerTimestamp"));	
				}
				break;
			}
			case SCENE_TABLE: {
				flags = 0x4;
				if(!failed) { // update itself
					// The sop is added to the caller's value under "SOP", and the value is wrapped
					// in an object keyed by the id string, e.g. {id: {..., "SOP": 3}}, which is
					// the form updateScenes receives.
					final JSONObject entry = new JSONObject();
					try {
						value.put("SOP", sop);
						entry.put(id.toString(), value);
					} 
					catch (JSONException e) {
						// cannot arrive here
					}
					tableStore.updateScenes(entry);
				}
				break;
			}
			case ALARM_TABLE: {
				// Same wrapping as the scene table, passed to updateAlarms.
				flags = 0x20;
				if(!failed) { // update itself
					final JSONObject entry = new JSONObject();
					try {
						value.put("SOP", sop);
						entry.put(id.toString(), value);
					} 
					catch (JSONException e) {
						// cannot arrive here
					}
					tableStore.updateAlarms(entry);
				}
				break;
			}
			case TRIGGER_TABLE: {
				// Same wrapping as the scene table, passed to updateTriggers.
				flags = 0x80;
				if(!failed) { // update itself
					final JSONObject entry = new JSONObject();
					try {
						value.put("SOP", sop);
						entry.put(id.toString(), value);
					} 
					catch (JSONException e) {
						// cannot arrive here
					}
					tableStore.updateTriggers(entry);
				}
				break;
			}
			default:
				flags = 0;
				break;
		}
		// notify state changed
		listeners.fireEventWithData(ListenerManager.Event.UPDATED, flags);
	}

	/**
	 * Every key ending in "TABLE" is stored with all "TABLE" text removed, e.g. "SCENETABLE"
	 * becomes "SCENE"; a key whose value is not an object maps to null. TableSyncTask runs only
	 * when at least one table was found, while SettingsTask always runs with the full data and the
	 * map.
	 */
	void syncTables(final JSONObject data) {
		final Map<String,JSONObject> tables = new HashMap<String, JSONObject>();
		for(String key : (Iterable<String>) ClientUtils.jsonKeys(data)) {
			if(key.endsWith("TABLE")) {
				tables.put(key.replace("TABLE", ""), data.optJSONObject(key));
			}
		}
		if(!tables.isEmpty()) {
			AppController.runAsync(new TableSyncTask(this, tables));
		}
		AppController.runAsync(new SettingsTask(this, data, tables));
	}
	
	/**
	 * Only logs and assigns; callers fire any matching event themselves.
	 */
	void setState(final State state) {
		Log.d("client", "update state to " + state);
		this.state = state;
	}
	
	/**
	 * The state is set and AUTHENTICATING fired before EmptyCheckTask runs in the background;
	 * SendInitCallback then continues once the callback gets its value.
	 */
	private void authenticateWithPassword(final String account, final String passwordHash, final JSONObject data, final State newState) {	
		beginRequest();
		setState(newState);
		
		// perform authentication
		listeners.fireEvent(ListenerManager.Event.AUTHENTICATING);
		final ValueCallback callback = ValueCallback.create();
		AppController.runInBackground(new EmptyCheckTask(this, callback));
		callback.then(new SendInitCallback(this, account, passwordHash, data));
	}
	
	/**
	 * Same sequence as password login, but EmptyStateTask fills the callback and SendLoginCallback
	 * continues.
	 */
	private void authenticateWithCode(final String account, final JSONObject data, final State newState) {	
		beginRequest();
		setState(newState);
		
		// perform authentication
		listeners.fireEvent(ListenerManager.Event.AUTHENTICATING);
		final ValueCallback callback = ValueCallback.create();
		AppController.runInBackground(new EmptyStateTask(this, callback));
		callback.then(new SendLoginCallback(this, account, data));
	}
	
	final URI buildUri() {	
		boolean secure;
		String host;
		int port;
		if(local && uuid != null) {
			host = this.host;
			secure = false;
			port = 8887;
		}
		else {
			final String uri = AppController.getHostInfo();
			String[] info = uri.split(":");
			if(info.length == 2) {				
				info = new String[] { "ws", info[0], info[1] }; 
			}
			secure = "wss".equals(info[0]);
			host = info[1];
			port = Integer.valueOf(info[2]);
		}
		try {
			return new URI(secure ? "wss" : "ws", null, host, port, "/ws", null, null);
		} 
		catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The state becomes CLOSED even when there is no connection.
	 */
	final void disconnect() {
		setState(State.CLOSED);
		if(connection != null) {
			connectionListener.active = false;
			connection.disconnect();
			connection = null;
		}
	}
	
	/**
	 * Codes 1 to 4 map to the network states; any other code means READY, and the READY event
	 * fires only when entering READY from another state, so repeated calls do not fire it again.
	 */
	final void updateNetworkState() {
		switch(connection.getHostNetwork()) {
			case 1:
				setState(State.NETWORK_INITIALIZING);
				break;
			case 2:
				setState(State.NETWORK_CONNECTING);
				break;
			case 3:
				setState(State.NETWORK_DISCONNECTED);
				break;
			case 4:
				setState(State.NETWORK_MAINTENANCE);
				break;
			default: 
				if(state != State.READY) listeners.fireEvent(ListenerManager.Event.READY);
				setState(State.READY);
				break;
		}
	}
	
	/**
	 * State and event are set before SendLoopTask runs, so listeners see AUTHENTICATING first.
	 */
	final void startAuthentication() {			
		beginRequest();
		setState(State.AUTHENTICATING);
		listeners.fireEvent(ListenerManager.Event.AUTHENTICATING);
		AppController.runAsync(new SendLoopTask(this));
	}
	
	private void beginRequest() {
	}
	
	private void prepareRequest() {
	}
	
	/**
	 * Unlike logout, the tables are saved and the stored customer is kept.
	 */
	@Override
	public void close() {
		AppController.stopDispatcher();
		if(tableStore != null) {
			tableStore.saveTables();
		}
		disconnect();
	}

	/**
	 * A failed put only prints the stack trace; the request is still sent.
	 */
	@Override
	public void sendSmsRequest(final int mode) {
		final JSONObject params = new JSONObject();
		try {
			params.put("SMS", mode);
		} 
		catch (final JSONException e) {
			e.printStackTrace();
		}
		connection.sendAuthRequest(0, params);
	}

	@Override
	public void sendSmsCodeRequest(final int mode, final String code) {
		final JSONObject params = new JSONObject();	
		try {
			params.put("SMS", mode);
			params.put("CODE", code);
		} 
		catch (final JSONException e) {
			e.printStackTrace();
		}
		connection.sendAuthRequest(2, params);
	}

	/**
	 * A listener added once the state is at least AUTHENTICATED gets onCode(0x3ff) straight away,
	 * in addition to later events.
	 */
	@Override
	public void addListener(final CodeListener listener) {
		listeners.addEventListener(listener);
		if(isAtLeast(State.AUTHENTICATED)) {
			listener.onCode(0x3ff);
		}
	}

	@Override
	public void addObserver(final ResponseListener observer) {
		listeners.addRequestListener(observer);
	}
	
	@Override
	public void hold(final ConnectionStateListener listener) {
		holdAndConnect(listener, true);
	}
	
	@Override
	public void holdAndConnect(final ConnectionStateListener listener , final boolean connect)
	{
		// Every hold cancels any pending idleCloseTask. A connection is opened only from CLOSED,
		// using the current local flag.
		holdCount ++;
		
		AppController.getMainHandler().removeCallbacks(idleCloseTask);
			
		Log.d("client", "hold, reference: " + holdCount + " needConnect: " + connect);
		
		listeners.setStateListener(listener);
		
		// Connecting happens only from CLOSED, so a hold while connecting or connected only raises
		// the count.
		if(getState() == State.CLOSED && connect) {
			connect(local);
		}
	}
	
	@Override
	public void setHostname(final String name, final UuidResultListener listener) {	
		prepareRequest();
		final JSONObject params = new JSONObject();
		try {
			params.put("HOSTNAME", name);
		} 
		catch (final JSONException e) {
			e.printStackTrace();
		}
		this.connection.sendSettingsRequest(8, params, listener);
	}
	
	@Override
	public void login(final String account, final String passwordHash, final JSONObject meta, final State newState) {
		authenticateWithPassword(account, passwordHash, meta, newState);
	}
	
	@Override
	public void changePassword(final String old, final String password, final boolean clear, final UuidResultListener listener) {
		prepareRequest();
		final JSONObject params = new JSONObject();
		try {
			params.put("OLDPASSWORD", old);
			params.put("NEWPASSWORD", password);
			params.put("CLEAR", clear);
		} 
		catch (final JSONException e) {
			e.printStackTrace();
		}
		connection.sendSettingsRequest(7, params, listener);
	}
	
	@Override
	public void loginWithCode(final String account, final JSONObject meta, final State newState) {
		authenticateWithCode(account, meta, newState);
	}
	
	@Override
	public void deleteTrigger(final UUID tid, final UuidResultListener listener) {
		prepareRequest();
		connection.sendTableRequest("TRIGGER", 1, "TID", tid, null, listener);
	}
	
	@Override
	public void updateAlarm(final UUID alarmId, final JSONObject value, final UuidResultListener listener) {
		prepareRequest();
		connection.sendTableRequest("ALARM", 2, "ALID", alarmId, value, listener, 
				"When", "Enabled", "Status");
	}
	
	@Override
	public void addTrigger(final JSONObject value, final UuidResultListener listener) {
		prepareRequest();
		connection.sendTableRequest("TRIGGER", 0, null, null, value, listener, TRIGGER_FIELDS);
	}
	
	/**
	 * StateRefresher (via runInBackground) and ConnectionSetupTask (via runAsync) are started
	 * separately; buildUri's local branch reads host, which StateRefresher fills from preferences.
	 */
	@Override
	public void connect(final boolean lan) {
		
		if(uuid != null && !loaded) {
			AppController.runInBackground(new StateRefresher(this));
		}
		
		local = lan;
		setState(State.CONNECTING);	
		listeners.fireEvent(ListenerManager.Event.CONNECTING);
		AppController.runAsync(new ConnectionSetupTask(this));
	}
	
	/**
	 * Returns the result of doOperation; the table store must exist for a successful send.
	 */
	@Override
	public boolean sendRequest(final int type, final UUID id, final JSONObject value, final UuidResultListener listener) {	
		prepareRequest();
		// When the send fails, the id is not marked as recently used. Type 5 never marks it.
		if(!connection.doOperation(type, id, value, listener)) {
			return false; 
		}
		if(type != 5) {
			tableStore.markRecentlyUsed(id);
		}
		return true;
	}
	
	/**
	 * Relies on the declaration order of State: true for other itself and for every constant
	 * declared after it.
	 */
	@Override
	public boolean isAtLeast(final State other) {
		return state.compareTo(other) >= 0;
	}
	
	@Override
	public boolean isPushEnabled() {
		return pushEnabled;
	}

	@Override
	public boolean isLocal() {
		return local;
	}
	
	@Override
	public boolean isHeld() {
		return holdCount > 0;
	}
	
	/**
	 * Deletes tables and the stored customer for the current uuid, but the uuid field itself stays
	 * set.
	 */
	@Override
	public void logout() {
		AppController.stopDispatcher();
		if(tableStore != null) {
			tableStore.deleteTables();
		}
		disconnect();
		AppController.getPreferences().removeCustomer(uuid);
	}

	/**
	 * Uses 0x1, the same flag that device and scene results fire.
	 */
	@Override
	public void notifyUpdated() {
		listeners.fireEventWithData(ListenerManager.Event.UPDATED, 0x1);
	}

	@Override
	public void removeListener(final CodeListener listener) {
		listeners.removeEventListener(listener);
	}
	
	@Override
	public void removeObserver(final ResponseListener observer) {
		listeners.removeRequestListener(observer);
	}
	
	@Override
	public void release(final ConnectionStateListener listener) {
		holdCount --;
		
		Log.d("client", "unhold, reference: " + holdCount);
		
		listeners.clearStateListener(listener);
		
		// When the count reaches zero, an unauthenticated client is closed. An authenticated one
		// saves its tables and schedules idleCloseTask.
		if(holdCount == 0) {
			// start the idle check task
			if(!isAtLeast(State.AUTHENTICATED)) {
	 			close(); 
			}
			else {
				AppController.getMainHandler().postDelayed(
						idleCloseTask, IDLE_CLOSE_DELAY_IN_MILLIS);
				// The tables are saved when the count reaches zero, not when idleCloseTask later
				// runs.
				tableStore.saveTables();
			}
		}
	}

	@Override
	public void setCode(final String code, final UuidResultListener listener) {
		prepareRequest();
		final JSONObject params = new JSONObject();
		try {
			params.put("CODE", code);
		} 
		catch (final JSONException e) {
			e.printStackTrace();
		}
		connection.sendSettingsRequest(9, params, listener);
	}
		
	/**
	 * Same settings request type as changePassword, but it sends CODE in place of OLDPASSWORD.
	 */
	@Override
	public void resetPassword(final String password, final String code, final boolean clear, final UuidResultListener listener) {
		prepareRequest();
		final JSONObject params = new JSONObject();
		try {
			params.put("NEWPASSWORD", password);
			params.put("CODE", code);
			params.put("CLEAR", clear);
		} 
		catch (final JSONException e) {
			e.printStackTrace();
		}
		connection.sendSettingsRequest(7, params, listener);
	}

	@Override
	public void updateScene(final UUID sid, final JSONObject value, final UuidResultListener listener) {	
		prepareRequest();
		connection.sendTableRequest("SCENE", 2, "SID", sid, value, listener,
				"Name", "Type", "Scene");
	}

	@Override
	public void updateTrigger(final UUID tid, final JSONObject value, final UuidResultListener listener) {
		prepareRequest();
		connection.sendTableRequest("TRIGGER", 2, "TID", tid, value, listener, TRIGGER_FIELDS);
	}

	@Override
	public void setPushEnabled(final boolean enabled) {	
		// A repeated value is ignored only once pushStateTime is non-zero.
		if(enabled == pushEnabled && pushStateTime != 0) {
			return; // no effect
		}	
		// pushEnabled is set before the query, and PushEnabledUpdater may still force it false
		// when the binding has an empty id.
		pushEnabled = enabled;
		Log.d("client", "set push enabled to " + enabled);
		AppController.queryPush().then(new PushEnabledUpdater(this, enabled));
	}
}
