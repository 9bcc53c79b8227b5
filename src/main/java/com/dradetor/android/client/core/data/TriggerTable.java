/*
 * Table of triggers whose entries createItem builds as Trigger objects from an id and JSON.
 * sortTriggers returns a new list, most recently modified first, and leaves the given collection
 * unchanged.
 */
package com.dradetor.android.client.core.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class TriggerTable extends ItemTable {
    private static final long serialVersionUID = 1521179354549069919L;

    public static List sortTriggers(Collection triggers) {
        List list = new ArrayList(triggers);
        Collections.sort(list, new TriggerComparator());
        return list;
    }

    protected Trigger createTrigger(UUID tid, JSONObject json) {
        return new Trigger(tid, json);
    }

    @Override
    protected Item createItem(UUID uuid, JSONObject json) {
        return createTrigger(uuid, json);
    }
}
