/*
 * Identifies one notification by host UUID and item name, counting the detections it has shown.
 */
package com.dradetor.android.client.push;

import java.util.UUID;

class NotificationSlot {
	public final UUID uuid;
	public final String name;
	public int count;

	public NotificationSlot(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}
}
