/*
 * One room: its type, its name, and the ordered list of device IDs taken from the "Appliances"
 * array, plus cached lists of the matching Device objects and their sensors. Both caches are
 * rebuilt together on the first getDevices or getSensors call after update or removeMissingDevices
 * clears them. IDs are resolved through the home DataAccess, so the room must be attached to a
 * home before either getter runs.
 */
package com.dradetor.android.client.core.data;

import android.content.Context;

import com.dradetor.android.client.constant.RoomType;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Room extends ItemTable.NamedItem {

    private static final long serialVersionUID = 6847741801242800076L;

    public final UUID rid;
    private RoomType type;
    /**
     * Device IDs in server order. update replaces the whole list when "Appliances" is present and
     * otherwise keeps it.
     */
    private List aidList;
    /**
     * Transient, so both caches are null after deserialization and rebuild on first use.
     */
    private transient List cachedDevices;
    private transient List cachedSensors;

    public Room(UUID rid, JSONObject fields) {
        this.type = RoomType.OTHER;
        this.aidList = new ArrayList();
        this.rid = rid;
        update(fields);
    }

    /**
     * Builds both caches in one pass so they match. Each ID must resolve to a device, because the
     * result is used without a null check. Sensors hold what asStateSensor returns for devices
     * whose hasSensor is true.
     */
    private synchronized void rebuildCache() {
        DataAccess home = getHome();
        List devices = new ArrayList(aidList.size());
        List sensors = new ArrayList();
        Iterator itr = this.aidList.iterator();

        while (itr.hasNext()) {
            final UUID aid = (UUID) itr.next();
            final Device dev = home.findDevice(aid);
            devices.add(dev);
            if (dev.hasSensor()) {
                sensors.add(dev.asStateSensor());
            }
        }
        cachedDevices = Collections.unmodifiableList(devices);
        cachedSensors = Collections.unmodifiableList(sensors);
    }

    public synchronized void removeMissingDevices() {
        Set exists = getHome().getDeviceIds();
        if (exists != null) {
            // Keeps order and drops IDs missing from the home's device set. A null set leaves the
            // list and the caches unchanged.
            aidList.retainAll(exists);
            // The caches may hold removed devices; the next getDevices or getSensors rebuilds them.
            this.cachedDevices = null;
            this.cachedSensors = null;
        }
    }

    @Override
    public synchronized void update(JSONObject fields) {
        super.update(fields);
        this.type = RoomType.fromCode(fields.optInt("Type", type.code));

        JSONArray appls = fields.optJSONArray("Appliances");
        if (appls != null) {
            this.aidList = new ArrayList(appls.length());

            for (int index = 0; index < appls.length(); index++) {
                // Entries that are not strings or don't parse are skipped, so the list can be
                // shorter than the array.
                UUID uuid = ClientUtils.parseUuid(appls.optString(index, null));
                if (uuid != null) {
                    this.aidList.add(uuid);
                }
            }
        }
        // Cleared on every update, even without "Appliances", so the next getter resolves the IDs
        // against the home again.
        this.cachedDevices = null;
        this.cachedSensors = null;
    }

    public RoomType getType() {
        return this.type;
    }

    @Override
    public String getDisplayName(Context ctx) {
        final boolean isTop = this.type == RoomType.TOP;
        final boolean canGetRes = ctx != null;
        // Only a TOP room with a non-null Context shows the localized default-room string; any
        // other case uses the stored name.
        return !isTop || !canGetRes ? super.getName() : ctx.getString(R.string.item_default_room);
    }

    public List getApplianceIds() {
        // A view of the current list. After update assigns a new list, a view taken earlier still
        // shows the old one.
        return Collections.unmodifiableList(aidList);
    }

    public synchronized List getDevices() {
        if (cachedDevices == null) {
            rebuildCache();
        }
        return cachedDevices;
    }

    public synchronized List getSensors() {
        if (cachedSensors == null) {
            rebuildCache();
        }
        return cachedSensors;
    }
}
