/*
 * Shows and cancels detection notifications, keeping one slot per host UUID and item name pair in
 * a list whose index is the notification id. Repeated detections for a pair reuse its slot and
 * raise its count; cancelled slots become null and their indexes are reused, and the list never
 * shrinks. Each notification carries a URI built from the UUID and item name, which the dismiss
 * receiver parses back to cancel the slot. The public methods are synchronized on the single
 * instance so lookup and allocation do not interleave.
 */
package com.dradetor.android.client.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushNotifier {
	private static final PushNotifier INSTANCE = new PushNotifier();

	// The index of a slot is used as the notification id
	private final List<NotificationSlot> notifications = new ArrayList<NotificationSlot>();

	/**
	 * When the loop ends without a match, index equals the list size. For example, with slots [A,
	 * null, B] and no match, index is 3, so a slot is allocated at 1 and returned.
	 */
	private int findOrCreateSlot(UUID uuid, String itemName, boolean createIfRequired) {
		int index = 0;
		for (NotificationSlot slot : notifications) {
			if (slot != null && slot.uuid.equals(uuid) && slot.name.equals(itemName)) {
				break;
			}
			index++;
		}

		if (index >= notifications.size()) {
			if (!createIfRequired) {
				return -1;
			}
			index = allocateSlot();
			notifications.set(index, new NotificationSlot(uuid, itemName));
		}

		return index;
	}

	/**
	 * Returns the first null index, or appends a null entry and returns its index when every slot
	 * is taken, so the caller's set() always has an entry to replace.
	 */
	private int allocateSlot() {
		int index = 0;
		for (NotificationSlot slot : notifications) {
			if (slot == null) {
				break;
			}
			index++;
		}

		if (index >= notifications.size()) {
			notifications.add(null);
		}

		return index;
	}

	private static Uri buildSoundUri(Context context, int type) {
		int rawId;
		switch (type) {
			case 10:
				rawId = R.raw.alarm;
				break;
			case 9:
				rawId = R.raw.notify;
				break;
			default:
				return null;
		}
		// The URI names a raw sound in this app's package; types other than 9 and 10 return null,
		// leaving no custom sound.
		return Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
	}

	private static Uri buildNotificationUri(UUID uuid, String itemName) {
		return new Uri.Builder().scheme("qhome-notify").appendPath(uuid.toString())
				.appendPath(itemName).build();
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static PendingIntent buildContentIntent(Context context, UUID uuid,
			String itemName) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(IntentExtras.openSensorAction);
		// Pending intents differ only by data here, since extras are not compared; the per-slot
		// URI keeps FLAG_UPDATE_CURRENT with request code 0 from merging intents of different
		// slots.
		intent.setData(buildNotificationUri(uuid, itemName));
		intent.putExtra(IntentExtras.hidExtra, uuid);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intent);

		// Going through the task stack gives the activity its parent back stack when opened from
		// the notification.
		return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent buildDeleteIntent(Context context, UUID uuid,
			String itemName) {
		Intent intent = new Intent(IntentExtras.deleteNotificationAction,
				buildNotificationUri(uuid, itemName));
		intent.setClass(context, DeleteNotificationReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PushNotifier getInstance() {
		return INSTANCE;
	}

	private PushNotifier() {
	}

	private void cancelSlot(Context context, int index) {
		// Nulling the entry lets allocateSlot hand out this index as a later notification id.
		notifications.set(index, null);
		getNotificationManager(context).cancel(index);
	}

	public synchronized void cancelAllForUuid(Context context, UUID uuid) {
		// The size is read once; cancelSlot only nulls entries, so it cannot change during the
		// loop.
		for (int i = 0, len = notifications.size(); i < len; ++i) {
			NotificationSlot slot = notifications.get(i);
			if (slot != null && slot.uuid.equals(uuid)) {
				cancelSlot(context, i);
			}
		}
	}

	public synchronized void notifyDetected(Context context, UUID uuid, int type,
			String itemName) {
		int notificationId = findOrCreateSlot(uuid, itemName, true);
		NotificationSlot slot = notifications.get(notificationId);
		slot.count++;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.small_logo)
				.setContentTitle(context.getString(R.string.notify_detected)).setTicker(itemName).setContentText(itemName)
				.setContentIntent(buildContentIntent(context, uuid, itemName))
				.setDeleteIntent(buildDeleteIntent(context, uuid, itemName)).setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS).setSound(buildSoundUri(context, type));
		// The number is set only from the second detection onward.
		if (slot.count > 1) {
			builder.setNumber(slot.count);
		}
		getNotificationManager(context).notify(notificationId, builder.build());
	}

	public synchronized void cancelNotification(Context context, UUID uuid,
			String itemName) {
		// Passing false avoids creating a slot just to cancel it; -1 means no notification exists
		// for this pair.
		int notificationId = findOrCreateSlot(uuid, itemName, false);
		if (notificationId >= 0) {
			cancelSlot(context, notificationId);
		}
	}
}
