/*
 * Models a rule made of a list of conditions and one action, read from JSON and sent back through
 * the client. update merges incoming JSON: it replaces the conditions whenever that key is
 * present, logs and skips malformed entries, and replaces the action only when the action passes
 * validation. save and setEnabled only build JSON and pass it to getClient().updateTrigger;
 * neither touches the local fields. buildJson writes the same keys that update reads.
 */
package com.dradetor.android.client.core.data;

import android.util.Log;

import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.util.ClientUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trigger extends ItemTable.NamedItem {
    private static final long serialVersionUID = -692794935834625684L;

    public final UUID tid;
    private boolean enabled;
    /**
     * This is never null after construction, because the constructor's call to update falls back
     * to an empty list.
     */
    private List conditionList;
    /**
     * The action stays null until a valid action has been read.
     */
    private Trigger.Action action;

    public Trigger(UUID tid, JSONObject json) {
        this.tid = tid;
        update(json);
    }

    public static JSONObject buildJson(String name, List conditions, Trigger.Action action) {
        JSONObject json = new JSONObject();
        try {
            json.put("Name", name);
            // New or saved triggers are always written as enabled; disabling goes through
            // setEnabled.
            json.put("Enabled", true);

            JSONArray conditionArray = new JSONArray();
            for (Trigger.Condition condition : (List<Trigger.Condition>)conditions) {
                JSONObject conditionJson = new JSONObject();
                conditionJson.put("ID", condition.id.toString());
                conditionJson.put("Field", condition.field);
                conditionJson.put("Op", condition.op);
                conditionJson.put("Value", condition.value);
                conditionArray.put(conditionJson);
            }
            json.put("Condition", conditionArray);

            JSONObject actionJson = new JSONObject();
            actionJson.put("Type", action.type);
            // A null id is written as an empty string rather than left out.
            actionJson.put("ID", action.id == null ? "" : action.id.toString());
            // The status is held as text, so it is parsed back into an object before it is nested
            // here.
            actionJson.put("Status", action.parseStatus());
            json.put("Action", actionJson);
        } catch (JSONException e) {
            // should not happen
        }
        return json;
    }

    public void save(String name, List conditions, Trigger.Action action, UuidResultListener listener) {
        JSONObject json = buildJson(name, conditions, action);
        getClient().updateTrigger(tid, json, listener);
    }

    @Override
    public void update(JSONObject json) {
        super.update(json);
        this.enabled = json.optBoolean("Enabled", this.enabled);

        // When Condition is present the whole list is replaced, not merged; when it is absent the
        // existing list is kept.
        JSONArray conditions = json.optJSONArray("Condition");
        if (conditions != null) {
            final int N = conditions.length();
            List list = new ArrayList(N);
            for (int i = 0; i < N; ++i) {
                // Entries that are not objects are dropped silently. An object missing ID, Field,
                // Op or Value makes getString or getInt throw, so it is logged and dropped.
                final JSONObject obj = conditions.optJSONObject(i);
                if (obj != null) {
                    try {
                        list.add(new Condition(
                                ClientUtils.parseUuid(obj.getString("ID")),
                                obj.getString("Field"),
                                obj.getInt("Op"),
                                obj.getString("Value")
                        ));
                    } catch (JSONException e) {
                        Log.w("Trigger", "invalid trigger condition: " + obj);
                    }
                }
            }
            conditionList = list;
        } else if (conditionList == null) {
            conditionList = new ArrayList();
        }

        JSONObject actionJson = json.optJSONObject("Action");
        if (actionJson != null) {
            // optInt returns 0 when Type is absent, so a typeless action falls under the type 0
            // case below.
            int type = actionJson.optInt("Type");
            UUID id = ClientUtils.parseUuid(actionJson.optString("ID"));
            JSONObject status = actionJson.optJSONObject("Status");
            // only type 0 and push actions may come without a target id
            if ((id != null || type == 0 || type == Trigger.Action.TYPE_PUSH)
                    && status != null) {
                this.action = new Action(type, id, status);
            } else {
                // On rejection the previous action is kept, which may still be null.
                Log.w("Trigger", "invalid trigger action: " + actionJson);
            }
        }
    }

    /**
     * Only the Enabled key is sent, making this a partial update; the local enabled field is left
     * unchanged here.
     */
    public void setEnabled(boolean enabled, UuidResultListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("Enabled", enabled);
        } catch (JSONException e) {
            // should not happen
        }
        getClient().updateTrigger(tid, json, listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns a read-only view of the current list. A later update that carries Condition assigns
     * a new list, so a view taken earlier keeps showing the old conditions.
     */
    public List getConditions() {
        return Collections.unmodifiableList(conditionList);
    }

    public Action getAction() {
        return action;
    }

    /**
     * The status JSON is kept as a string, and parseStatus rebuilds the object on each call.
     */
    public static class Action implements Serializable {
        private static final long serialVersionUID = 237518864970085059L;

        public static final int TYPE_POWER = 2;
        public static final int TYPE_PUSH = 3;

        public final int type;
        public final UUID id;
        public final String status;

        public Action(int type, UUID id, JSONObject status) {
            this.type = type;
            this.id = id;
            this.status = status.toString();
        }

        public static Action createPushAction(String text) {
            JSONObject status = new JSONObject();
            try {
                status.put("Push", text);
            } catch (JSONException e) {
                // should not happen
            }
            // Push actions carry no target id; their text sits under the Push key of the status.
            return new Action(TYPE_PUSH, null, status);
        }

        public static Action createPowerAction(UUID devId) {
            JSONObject status = new JSONObject();
            try {
                status.put("Power", 0);
            } catch (JSONException e) {
                // should not happen
            }
            return new Action(TYPE_POWER, devId, status);
        }

        public JSONObject parseStatus() {
            try {
                return new JSONObject(status);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getPushText() {
            return parseStatus().optString("Push", "");
        }
    }

    /**
     * Immutable condition data whose fields match the ID, Field, Op and Value keys that update
     * reads and buildJson writes.
     */
    public static class Condition implements Serializable {
        private static final long serialVersionUID = 8727509009758518533L;

        public final UUID id;
        public final String field;
        public final int op;
        public final String value;

        public Condition(UUID id, String field, int op, String value) {
            this.id = id;
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }
}
