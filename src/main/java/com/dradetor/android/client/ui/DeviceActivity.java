/*
 * Base for screens that show one device looked up by id in the repository, either live or in a
 * result mode that edits a copy and hands its save JSON back. onCreate reads the mode, room id and
 * device id from the launching intent and checks support. In result mode it replaces the device
 * with a copy seeded from the intent's saved JSON, then sets the title and calls the subclass's
 * initContent. Only in live mode do onStart and onStop add and remove the activity as a code
 * listener; result mode instead fires one onCode call with every update bit. In result mode,
 * onBackPressed returns the result.
 */
package com.dradetor.android.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Room;
import com.dradetor.android.client.core.device.MutableDevice;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceActivity extends ClientBaseActivity implements CodeListener {
    
    /**
     * The device shown. In result mode this is the copy built in onCreate, not the repository's
     * instance.
     */
    private Device device;
    
    /**
     * Set only in result mode, to the repository device the copy was made from; it stays null
     * otherwise.
     */
    private Device originalDevice;
    
    /**
     * Read once in onCreate from the fake-edit extra. onStart and onStop both branch on it to pair
     * listener registration, so it must not change afterwards.
     */
    private boolean returnsResult;
    
    private Room room;
    
    protected Device getDevice() {
        return device;
    }
    
    protected Device getOriginalDevice() {
        return originalDevice;
    }
    
    protected boolean isReturningResult() {
        return returnsResult;
    }
    
    /**
     * In result mode only autonomous devices qualify. Otherwise the device must be an instance of
     * the class named by the subclass's SupportedDevice annotation.
     */
    protected boolean isSupported(Device device) {
        if (returnsResult && !device.isAutonomous()) {
            return false;
        }
        // Every concrete subclass needs the SupportedDevice annotation, because its deviceClass is
        // read without a null check.
        final SupportedDevice annotation = getClass().getAnnotation(SupportedDevice.class);
        return annotation.deviceClass().isInstance(device);
    }
    
    protected abstract void initContent();
    
    @Override
    public void onCode(int code) {
        
    }
    
    @Override
    public void onBackPressed() {
        if (!returnsResult) {
            super.onBackPressed();
        } else {
            // Result mode returns the shown device's aid and its save JSON with RESULT_OK, so the
            // caller receives the edited state.
            JSONObject json = device.asMutable().toSaveJson();
            Intent data = new Intent();
            data.putExtra(IntentExtras.aidExtra, device.aid);
            data.putExtra(IntentExtras.statusJsonExtra, json.toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a client nothing is read: device stays null and initContent is not called.
        final HomerClient client = getClient();
        if (client != null) {
            final Intent intent = getIntent();
            returnsResult = intent.getBooleanExtra(IntentExtras.fakeEditExtra, false);
            final UUID intentRoom = (UUID) intent.getSerializableExtra(IntentExtras.ridExtra);
            final UUID deviceId = (UUID) intent.getSerializableExtra(IntentExtras.aidExtra);
            device = getRepository().findDevice(deviceId);
            // An unsupported device finishes the activity before any title or content is set.
            if (!isSupported(device)) finish();
            else {
                // isSupported already refused non-autonomous devices in result mode, so this
                // condition holds exactly when returnsResult is true.
                if (returnsResult && device.isAutonomous()) {
                    final MutableDevice copy = device.asMutable().copyDevice();
                    final String savedJson = intent.getStringExtra(IntentExtras.statusJsonExtra);
                    JSONObject json;
                    try {
                        // A missing saved JSON gives an empty object. Unparsable text leaves json
                        // null, and that null is what stripSaveFields and applyJson then receive.
                        if (savedJson == null) json = new JSONObject();
                        else json = new JSONObject(savedJson);
                    } catch (JSONException ignored) {
                        json = null;
                    }
                    copy.stripSaveFields(json);
                    copy.applyJson(json, true);
                    originalDevice = device;
                    device = copy;
                }
                // The room id is optional; without one, the label is built with a null room.
                room = (intentRoom == null) ? null : getRepository().findRoom(intentRoom);
                setTitle(device.getLabel(this, room));
                initContent();
            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        final HomerClient client = getClient();
        if (client != null) {
            if (!returnsResult) {
                client.addListener(this);
            } else {
                // Result mode registers no listener. Instead content is refreshed once per start
                // with code 1023 (0x1 through 0x200, so 0x400 and 0x800 are clear), and only once
                // the client is at least AUTHENTICATED.
                if (client.isAtLeast(HomerClient.State.AUTHENTICATED)) {
                    onCode(1023); // all update bits 0-9 set
                }
            }
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        final HomerClient client = getClient();
        // Removes the listener only in live mode, matching onStart, so it never removes a listener
        // it did not add.
        if (client != null && !returnsResult) client.removeListener(this);
    }
    
    
}
