/*
 * Holds one alarm's state as read from server JSON and sends edits back through the home's client.
 * The constructor runs update once, so the first JSON object sets the fields it carries and the
 * rest keep their defaults; later updates keep any field the JSON leaves out. save builds a
 * changeset and passes it to updateAlarm without touching local fields, so local values change
 * only when a later update arrives.
 */
package com.dradetor.android.client.core.data;

import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.util.ClientUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Alarm extends ItemTable.Item {
	
	private static final long serialVersionUID = -8719925219822931288L;
	
	public final UUID alid;
	
	private int type;
	private Schedule schedule;
	private boolean enabled;
	private UUID partId;
	private String status;
	
	
	public Alarm(UUID alid, JSONObject fields) {

		this.alid = alid;
		update(fields);
	}

	@Override
	public synchronized void update(JSONObject fields) {

		super.update(fields);

		type = fields.optInt("Type", this.type);

		// The current schedule is re-encoded as the fallback, so a missing "When" key decodes to
		// an equivalent schedule; with no schedule yet the fallback code is 0.
		int scheduleCode = this.schedule == null ? 0 : this.schedule.encode();
		this.schedule = Schedule.decode(fields.optInt("When", scheduleCode));

		this.enabled = fields.optBoolean("Enabled", this.enabled);

		// When parseUuid returns null, the previous part ID is kept.
		UUID partId = ClientUtils.parseUuid(fields.optString("AlarmPartID"));
		if (partId != null) {
			this.partId = partId;
		}

		JSONObject status = fields.optJSONObject("Status");
		if (status != null) {
			this.status = status.toString();
		}
	}
	
	public void save(boolean enabled, Schedule schedule, JSONObject status, UuidResultListener cb) {
		
		JSONObject changeset = new JSONObject();
		try {
			changeset.put("Enabled", enabled);
			changeset.put("When", schedule.encode());
			changeset.put("Status", status);
		} catch (JSONException ignored) {
			// Can't happen
		}
		getClient().updateAlarm(alid, changeset, cb);
	}
	
	public boolean isSmart() {
		
		return type == 1;
	}
	
	public UUID getPartId() {
		
		return partId;
	}
	
	public Schedule getSchedule() {
		
		return schedule;
	}

	public boolean isEnabled() {
		
		return enabled;
	}

	public JSONObject getStatus() {
		
		try {
			// Status is kept as a string, so each call returns a new object that callers may edit
			// freely; missing or unparsable text yields an empty object.
			return status == null ? new JSONObject() : new JSONObject(status);
		} catch (JSONException ex) {
			return new JSONObject();
		}
	}
}
