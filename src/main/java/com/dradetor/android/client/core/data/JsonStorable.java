/*
 * Contract for objects that serialize to JSON and apply JSON updates.
 */
package com.dradetor.android.client.core.data;

import org.json.JSONObject;

public interface JsonStorable {
    boolean isReady();
    JSONObject toJson();
    boolean applyJson(JSONObject json, boolean scrutinize);
}
