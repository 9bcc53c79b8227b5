/*
 * Adapts a JSONObject for for-each loops; each iterator() call returns a fresh keys() iterator.
 */
package com.dradetor.android.client.util;

import java.util.Iterator;

import org.json.JSONObject;

final class JsonKeyIterable implements Iterable {

	final JSONObject json;

	JsonKeyIterable(final JSONObject json) {
		this.json = json;
	}

	@Override
	public Iterator iterator() {
		return json.keys();
	}
}
