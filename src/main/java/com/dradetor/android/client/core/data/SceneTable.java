/*
 * Keeps the table of scenes and, after each JSON update, leaves only one powered scene on. update
 * first lets the base table apply the JSON. It then picks the powered scene with the greatest
 * power timestamp, compared next by power server timestamp, and calls setPower(false) on every
 * other scene through deactivateOthers. The max methods scan all scenes and return 0.0 for an
 * empty table. sortScenes returns a sorted copy and leaves the table itself unchanged.
 */
package com.dradetor.android.client.core.data;

import com.dradetor.android.client.util.ComparisonResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class SceneTable extends ItemTable {
    private static final long serialVersionUID = -2009705474301337518L;

    public static List sortScenes(Collection scenes) {
        List list = new ArrayList(scenes);
        Collections.sort(list, new SceneComparator());
        return list;
    }

    public synchronized double maxModifiedTimestamp() {
        // Starting at 0.0 means an empty table, or one where every timestamp is negative, yields
        // 0.0.
        double val = 0.0;
        for (Scene scene : (Collection<Scene>)getItems()) {
            val = Math.max(val, scene.getModifiedTimestamp());
        }
        return val;
    }

    protected Scene createScene(UUID sid, JSONObject json) {
        return new Scene(sid, json);
    }

    public synchronized void deactivateOthers(UUID exceptSid) {
        for (Scene scene : (Collection<Scene>)getItems()) {
            if (!scene.sid.equals(exceptSid)) {
                scene.setPower(false);
            }
        }
    }

    @Override
    public synchronized void update(JSONObject json) {
        super.update(json);

        Scene activeScene = null;
        for (Scene scene : (Collection<Scene>)getItems()) {
            // A scene replaces the current pick only when it is strictly newer, so on a full tie
            // the first scene iterated wins. Example: powered scenes with power timestamps 5 and 8
            // leave the one at 8 active.
            if (scene.isPower() &&
                    (activeScene == null || ComparisonResult.equal()
                    .compare(scene.getPowerTimestamp(), activeScene.getPowerTimestamp())
                    .compare(scene.getPowerServerTimestamp(), activeScene.getPowerServerTimestamp())
                    .signum() > 0)) {
                activeScene = scene;
            }
        }
        if (activeScene != null) {
            // make sure only one scene is active
            deactivateOthers(activeScene.sid);
        }
    }

    public synchronized double maxPowerServerTimestamp() {
        double val = 0.0;
        for (Scene scene : (Collection<Scene>)getItems()) {
            val = Math.max(val, scene.getPowerServerTimestamp());
        }
        return val;
    }

    public synchronized double maxPowerTimestamp() {
        double val = 0.0;
        for (Scene scene : (Collection<Scene>)getItems()) {
            val = Math.max(val, scene.getPowerTimestamp());
        }
        return val;
    }

    @Override
    protected Item createItem(UUID uuid, JSONObject json) {
        return createScene(uuid, json);
    }
}
