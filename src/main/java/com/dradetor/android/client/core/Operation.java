/*
 * Record of one request: its id, type code, JSON data and result listener, plus the
 * OperationManager that created it.
 */
package com.dradetor.android.client.core;

import java.util.UUID;

import org.json.JSONObject;

public class Operation {
	public UUID id;
	public int type;
	public JSONObject data;
	public UuidResultListener callback;
	final OperationManager owner;

	public Operation(OperationManager owner) {
		this.owner = owner;
	}

}
