/*
 * Handles the broadcast sent when a detection notification is dismissed, reading the host UUID and
 * item name from the intent's URI and cancelling the matching notifier slot.
 */
package com.dradetor.android.client.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradetor.android.client.IntentExtras;

import java.util.List;
import java.util.UUID;

public class DeleteNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentExtras.deleteNotificationAction) &&
				intent.getData().getScheme().equals("qhome-notify")) {
			// The URI path is built as /uuid/itemName, so segment 0 is the UUID and segment 1 the
			// item name.
			List<String> pathComponents = intent.getData().getPathSegments();
			UUID uuid = UUID.fromString(pathComponents.get(0));
			String itemName = pathComponents.get(1);
			PushNotifier.getInstance().cancelNotification(context, uuid, itemName);
		}
	}
}
