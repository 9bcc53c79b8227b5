/*
 * Base for descriptors that turn a device's JSON status into display text and hand out trigger
 * fields by key. Subclasses supply describe and getKeys, and override getField for the keys they
 * own. getSummary returns the descriptor itself.
 */
package com.dradetor.android.client.ui.descriptor;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class DeviceDescriptor extends DeviceDescriber {

	protected static List namesOf(Enum[] types) {
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i].name();
		return listOf(names);
	}

	/**
	 * Arrays.asList gives a fixed-size view over the argument array, and the wrapper also blocks
	 * set, so a key list cannot be changed through it.
	 */
	protected static List listOf(String... elements) {
		return Collections.unmodifiableList(Arrays.asList(elements));
	}

	@Override
	public DeviceDescriptor getSummary() {
		return this;
	}

	/**
	 * Fallback for any key a subclass does not claim; the overrides below call it after their own
	 * checks.
	 */
	public TriggerField getField(String key) {
		throw new IllegalArgumentException("Unknown field: " + key);
	}

	public abstract String describe(Context context, DataAccess dataAccess,
			JSONObject info, Device device);

	public abstract List getKeys();
}
