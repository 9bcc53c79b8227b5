/*
 * Receives callbacks from the push library: bind results are saved through AppController, and each
 * message is parsed as JSON with TYPE, DATA and HOST fields. A message raises a detection
 * notification only when the host UUID parses, the customer store knows the host and has push
 * enabled for it, the app is not already authenticated to that same host, and the type is 9 or 10.
 * The tag, notification and unbind callbacks do nothing.
 */
package com.dradetor.android.client.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.CustomerStore;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.util.ClientUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceReceiver extends PushMessageReceiver {
	@Override
	public void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId) {
		Log.d("push", "bind: " + userId + ", " + channelId + " (" + errorCode + ")");
		// The binding is saved only on a successful bind, where the error code is 0. Any failure
		// clears both values to null.
		if (errorCode == 0) {
			AppController.savePushBinding(userId, channelId);
		} else {
			AppController.savePushBinding(null, null);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Log.d("push", "receive: " + message);

		JSONObject json = null;
		try {
			json = new JSONObject(message);
		} catch (JSONException e) {
		}

		// A message that is not valid JSON leaves json null and is dropped.
		if (json != null) {
			// A missing TYPE reads as 0, which reaches the default case and shows nothing.
			int type = json.optInt("TYPE");
			String itemName = json.optString("DATA");
			String hostId = json.optString("HOST");
			UUID uuid = ClientUtils.parseUuid(hostId);
			// A message without a valid host id is dropped.
			if (uuid != null) {
				CustomerStore store = new CustomerStore(context);
				// A host with no stored name is skipped, even when push is enabled for it.
				if (store.getName(uuid) != null && store.isPushEnabled(uuid)) {
					HomerClient client = AppController.getClient();
					// Skip the notification when the app is already connected to this host
					if (client == null || !client.isAtLeast(HomerClient.State.AUTHENTICATED) || !uuid.equals(client.getUuid())) {
						switch (type) {
							case 10:
							case 9:
								// The type is passed on so the notifier can pick the alarm sound
								// for 10 or the notify sound for 9.
								PushNotifier.getInstance().notifyDetected(context, uuid,
										type, itemName);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}
}
