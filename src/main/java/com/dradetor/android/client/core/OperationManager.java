/*
 * Tracks requests that await a server reply. registerOperation stores an Operation under a fresh
 * random OID and writes that OID into the outgoing message. A reply carrying that OID removes and
 * returns the Operation, so each one is answered at most once. Replies carrying the default OID,
 * or no OID in handleReply, get a new untracked Operation built from the reply's own fields.
 * tryAcquireRateSlot separately limits outgoing requests to ten within any three seconds.
 */
package com.dradetor.android.client.core;

import android.util.Log;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.util.ClientUtils;

import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationManager {
	private final Map operations = new ConcurrentHashMap();
	/**
	 * The queue holds at most ten timestamps, and that capacity is the limit tryAcquireRateSlot
	 * enforces.
	 */
	private final Queue recentRequests = new LinkedBlockingQueue(10);

	private Operation removeOperation(UUID oid) {
		Operation op = (Operation) this.operations.remove(oid);
		if (op == null) {
			Log.w("operations", "Unknown operation id.");
		}
		return op;
	}

	public static boolean isAidRequest(int op) {
		return op != 5;
	}

	public static String idFieldName(int op) {
		return isAidRequest(op) ? "AID" : "SID";
	}

	public Operation getOperation(JSONObject args) {
		UUID oid = ClientUtils.parseUuid(args.optString("OID"));
		if (oid == null) {
			return null;
		}

		Operation op;
		if (oid.equals(IntentExtras.DEFAULT_UUID)) {
			op = new Operation(this);
			// OP defaults to -1 when missing, and isAidRequest treats -1 as an AID request.
			op.type = args.optInt("OP", -1);
			op.id = ClientUtils.parseUuid(args.optString(idFieldName(op.type)));
		} else {
			op = removeOperation(oid);
		}
		return op;
	}

	public Operation getOperationByField(JSONObject args, String field) {
		UUID oid = ClientUtils.parseUuid(args.optString("OID"));
		if (oid == null) {
			return null;
		}
		UUID fieldValue = ClientUtils.parseUuid(args.optString(field));
		Operation op;
		if (oid.equals(IntentExtras.DEFAULT_UUID)) {
			op = new Operation(this);
			op.type = args.optInt("SOP", 3);
			op.id = fieldValue;
		} else {
			op = removeOperation(oid);
			// A tracked operation of type 0 takes its id from the reply field. Other types keep
			// the id they were registered with.
			if ((op != null) && (op.type == 0)) {
				op.id = fieldValue;
			}
		}
		return op;
	}

	public void submitOperation(JSONObject message, int op,
			UuidResultListener listener) throws JSONException {
		// With no id, the message itself becomes the operation's data, so handleReply can later
		// merge its fields into the reply.
		registerOperation(message, null, op, message, listener);
	}

	public void submitOperation(JSONObject message, UUID id, int op,
			UuidResultListener listener) throws JSONException {
		registerOperation(message, id, op, null, listener);
	}

	public void registerOperation(JSONObject message, UUID id, int op,
			JSONObject args, UuidResultListener listener) throws JSONException {
		UUID oid = UUID.randomUUID();

		Operation opr = new Operation(this);
		opr.id = id;
		opr.type = op;

		opr.data = args;
		opr.callback = listener;

		this.operations.put(oid, opr);
		message.put("OID", oid.toString());
	}

	public synchronized boolean tryAcquireRateSlot() {
		long now = System.nanoTime();
		if (this.recentRequests.offer(Long.valueOf(now))) {
			return true;
		}
		while ((!this.recentRequests.isEmpty())
				&& (now
						- ((Long) this.recentRequests.peek()).longValue() >= 3000000000L)) {
			this.recentRequests.poll();
		}
		return this.recentRequests.offer(Long.valueOf(now));
	}

	public Operation handleReply(JSONObject message) {
		Operation oper;
		UUID oid = ClientUtils.parseUuid(message.optString("OID"));
		if (oid != null) {
			oper = removeOperation(oid);
			// An unknown or already answered OID is logged by removeOperation and ignored.
			if (oper == null)
				return null;
			try {
				message.put("TYPE", oper.type);
				// Fields from the original request fill in only the keys the reply lacks, so the
				// reply's values win. The merged reply then becomes the operation's data.
				for (String key : (Iterable<String>) ClientUtils.jsonKeys(oper.data)) {
					if (!message.has(key)) {
						message.put(key, oper.data.opt(key));
					}
				}
				oper.data = message;
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else {
			oper = new Operation(this);
			oper.type = message.optInt("TYPE");
			oper.id = null;
			oper.callback = null;
			oper.data = message;
		}
		return oper;
	}

}
