/*
 * Keeps the alarm items and a lazily built index from part ID to that part's alarms. getAlarms
 * builds the index from all items on first use. update clears it whenever non-null fields arrive,
 * so the next lookup rebuilds it. hasEnabledAlarm reads through the same index.
 */
package com.dradetor.android.client.core.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class AlarmTable extends ItemTable {

	private static final long serialVersionUID = -8152888356296155608L;

	/**
	 * Transient, so after deserialization it starts null and is rebuilt on the next lookup.
	 */
	private transient Map alarmsByPart;
	
	protected Alarm newAlarm(UUID uuid, JSONObject fields) {
		
		return new Alarm(uuid, fields);
	}
	
	public synchronized Collection getAlarms(UUID partId) {
		
		if (alarmsByPart == null) {
			alarmsByPart = new HashMap();
			for (Alarm alarm : (Collection<Alarm>) getItems()) {
				// HashMap accepts a null key, so alarms with no part ID are grouped together under
				// null.
				UUID alarmPartId = alarm.getPartId();
				Collection alarms = (Collection) alarmsByPart.get(alarmPartId);
				if (alarms == null) {
					alarms = new ArrayList();
					alarmsByPart.put(alarmPartId, alarms);
				}
				alarms.add(alarm);
			}
			// Swaps each list for a read-only view. Putting a new value for an existing key is not
			// a structural change, so doing it while iterating the key set is allowed.
			for (UUID partIds : (Set<UUID>) alarmsByPart.keySet()) {
				Collection alarms = Collections.unmodifiableCollection((Collection) alarmsByPart.get(partIds));
				alarmsByPart.put(partIds, alarms);
			}
		}
		// Returns null for a part with no alarms, which hasEnabledAlarm checks.
		return (Collection) alarmsByPart.get(partId);
	}
	
	@Override
	public synchronized void update(JSONObject fields) {
		
		if (fields != null) {
			super.update(fields);
			alarmsByPart = null;
		}
	}

	@Override
	protected Item createItem(UUID uuid, JSONObject fields) {

		return newAlarm(uuid, fields);
	}

	public boolean hasEnabledAlarm(UUID partId) {
		
		Collection alarms = getAlarms(partId);
		
		if (alarms != null) {
			Iterator itr = alarms.iterator();
			while (itr.hasNext()) {
				Alarm alarm = (Alarm) itr.next();
				if (alarm.isEnabled()) {
					return true;
				}
			}
		}
		return false;
	}
}
