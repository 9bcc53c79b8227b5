/*
 * Holds process-wide singletons: the application context, a main-thread Handler, a background
 * TaskDispatcher, the customer preference store, app version and host metadata, and one current
 * HomerClient. init must run before any other method, because postToMain, runInBackground,
 * startPush and queryPush use fields that only init sets. Results reach callers as Runnables
 * posted to mainHandler. Push queries wait in a queue until a binding is known. The mainHandler
 * object is also the lock that guards pushStarted, pendingPush and that queue.
 */
package com.dradetor.android.client.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dradetor.android.client.util.AppInfo;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.callback.PendingValue;
import com.dradetor.android.client.util.callback.ValueCallback;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public final class AppController {
	/**
	 * Last known push binding. While it is null, queryPush queues callers instead of answering
	 * them.
	 */
	static PushBinding pendingPush = null;
	static boolean pushStarted = false;
	/**
	 * Callbacks waiting for a push binding, in arrival order. queryPush adds to it while holding
	 * the mainHandler lock.
	 */
	static Queue<ValueCallback> pendingPushQueue = new LinkedList<ValueCallback>();
	private static String hostInfo;
	private static String appVersion;
	private static Context appContext;
	private static TaskDispatcher dispatcher;
	private static CustomerStore preferences;
	private static HomerClient currentClient;
	public static final PushBinding NOOP_PUSH = new PushBinding("", "");

	static Handler mainHandler;
	
	public static Context getContext() {
		return appContext;
	}
	
	/**
	 * Reuses the current client when its UUID equals hid, comparing null-safely. Otherwise a
	 * current client that is not closed is closed, and a new client for hid replaces it.
	 */
	public static HomerClient getClient(UUID hid) {
		HomerClient current = currentClient;
		boolean dispose = (current == null)
				|| (!ClientUtils.equalsNullSafe(hid, current.getUuid()));
		Log.d("controller",
				"get client: " + hid
						+ (current == null ? "" : ", current: "
								+ current.getUuid()));
		if (dispose) {
			// A replaced client still connecting or connected is closed, so its connection does
			// not stay open unreachable.
			if (current != null && current.isAtLeast(HomerClient.State.CONNECTING))
				current.close();
			currentClient = new HomerClientImpl(hid);
		}
		return currentClient;
	}

	public static void init(Context context) {
		appContext = context;
		// A Handler created with no arguments binds to the calling thread's looper, so postToMain
		// runs tasks on whichever thread called init.
		mainHandler = new Handler();
		dispatcher = new TaskDispatcher();
		preferences = new CustomerStore(context);
		appVersion = AppInfo.getVersionName(context);
		hostInfo = AppInfo.getMetaDataOrDefault(context, "host_info", "");
	}
	
	public static void dispatchCallback(final ValueCallback callback, final Object value) {
		postToMain(new ResultDispatcher(callback, value));
	}



	public static void postToMain(Runnable task) {
		mainHandler.post(task);
	}

	

	public static void savePushBinding(String userId, String channelId) {
		postToMain(new PushBindingUpdater(userId, channelId));
	}

	public static void startPush(boolean force) {
		// Only the check-and-set of pushStarted is locked. A second call without force returns
		// here, while force=true starts push work again even after it has started.
		synchronized (mainHandler) {
			if ((pushStarted) && (!force))
				return;
			pushStarted = true;
		}

		PushManager.startWork(appContext, 0,
				AppInfo.getMetaData(appContext, "baidu_api_key"));
		// A QueueDrainer is posted to run on the main thread 5000 ms after startWork is called.
		mainHandler.postDelayed(new QueueDrainer(), 5000L);
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	

	public static void runInBackground(Runnable runnable) {
		dispatcher.post(runnable);
	}

	public static CustomerStore getPreferences() {
		return preferences;
	}

	public static void runAsync(Runnable runnable) {
		runInBackground(new RunnableForwarder(runnable));
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static String getHostInfo() {
		return hostInfo;
	}

	public static void warmUp() {
	}

	public static void stopDispatcher() {
		dispatcher.cancelPending();
	}

	public static HomerClient getClient() {
		return currentClient;
	}

	public static PendingValue queryPush() {
		warmUp();
		// A known binding resolves the callback on the main thread. Otherwise it is queued and
		// push is started.
		synchronized (mainHandler) {
			// The callback is created before the branch, so both paths return the same object to
			// the caller as a PendingValue.
			ValueCallback callback = ValueCallback.create();
			if (pendingPush == null) {
				pendingPushQueue.offer(callback);
				// Once push has started, startPush(false) returns at once, so repeated queries
				// only lengthen the queue. Taking the lock again inside startPush is allowed
				// because it is the same mainHandler monitor, which Java locks reenter.
				startPush(false);
				Log.d("controller", "query push: queued "
						+ pendingPushQueue.size());
			} else {
				dispatchCallback(callback, pendingPush);
				Log.d("controller", "query push: resolved");
			}
			return callback;
		}
	}
}
