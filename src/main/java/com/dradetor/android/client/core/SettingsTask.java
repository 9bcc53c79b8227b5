/*
 * Applies a settings message to the client and its stores, then reports what changed as one
 * UPDATED code. Music progress, push state and host name are applied only when their keys are
 * present, and each sets a bit. Keys in the ids map add more bits, and TYPE 9 replaces the whole
 * mask with 1024.
 */
package com.dradetor.android.client.core;

import java.util.Map;

import org.json.JSONObject;

class SettingsTask implements Runnable {

    final HomerClientImpl client;
    final JSONObject settings;
    final Map ids;

    SettingsTask(HomerClientImpl client, JSONObject settings, Map ids) {
        this.client = client;
        this.settings = settings;
        this.ids = ids;
    }

    @Override
    public void run() {
        // Bit mask of the parts that were updated
        int flags = 0;
        CustomerStore store = AppController.getPreferences();
        int progress;
        if ((this.settings.has("MUSICPROGRESS")) && (this.settings.has("MUSICPROGRESSTIME"))) {
            // Values that fail to parse fall back to the table store's current progress and time.
            progress = this.settings.optInt("MUSICPROGRESS", this.client.tableStore.getSongProgress());
            this.client.tableStore.setSongProgress(progress, this.settings.optDouble("MUSICPROGRESSTIME", this.client.tableStore.getSongProgressTime()));
            flags = 8;
        }
        if ((this.settings.has("PUSHENABLED")) && (this.settings.has("PUSHSTATETIME"))) {
            boolean enabled = this.settings.optBoolean("PUSHENABLED", this.client.pushEnabled);
            this.client.pushStateTime = this.settings.optDouble("PUSHSTATETIME", this.client.pushStateTime);
            this.client.pushEnabled = enabled;
            store.setPushState(this.client.uuid, enabled, this.client.pushStateTime);
            flags |= 64;
        }
        if (this.settings.has("HOSTNAME")) {
            String hostName = this.settings.optString("HOSTNAME");
            store.setName(this.client.uuid, hostName);
            flags |= 256;
        }
        if (this.settings.has("NEWPASSWORD") && this.settings.has("OLDPASSWORD")) {
            flags |= 512;
        } else if (this.settings.optInt("TYPE") == 7 && !this.settings.has("OID")) {
            flags |= 2048;
        }
        // AID sets 19, which is the bits 1, 2 and 16.
        if (this.ids.containsKey("AID"))
            flags |= 19;
        if (this.ids.containsKey("AIDG"))
            flags |= 2;
        if (this.ids.containsKey("SID"))
            flags |= 4;
        if (this.ids.containsKey("MID"))
            flags |= 8;
        if (this.ids.containsKey("ALID"))
            flags |= 32;
        if (this.ids.containsKey("TID"))
            flags |= 128;
        // Example: HOSTNAME plus an SID id gives 256 | 4 = 260. Any message with TYPE 9 reports
        // 1024, whatever bits were set.
        int code = flags;
        if (this.settings.optInt("TYPE") == 9)
            code = 1024;
        this.client.listeners.fireEventWithData(ListenerManager.Event.UPDATED, Integer.valueOf(code));
    }
}
