/*
 * Edits one alarm, chosen by the alarm id extra, without touching live state until save. onCreate
 * loads the alarm and makes a working copy of its target: a Scene copy for a smart alarm, or else
 * a copy of the autonomous device. It applies the alarm's stored status to that copy, then fills
 * the enabled toggle, the power toggle or details button, the time button and seven day boxes.
 * Edits change only the copy and the hour and minute fields, including results from the time
 * picker and the device editor. saveChanges packs the days into a bitmap and sends everything
 * through alarm.save, and this activity receives the reply as the UuidResultListener.
 */
package com.dradetor.android.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.data.Alarm;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.ItemTable;
import com.dradetor.android.client.core.data.JsonStorable;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.Schedule;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.core.device.Switchable;
import com.dradetor.android.client.ui.descriptor.DeviceStatusFormatter;
import com.dradetor.android.client.ui.dialog.TimePickerDialogActivity;
import com.dradetor.android.qhome.R;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmActivity extends EditorActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UuidResultListener {

    private DataAccess deviceManager;
    private Alarm alarm;
    /**
     * Working copy edited in place. It is a Scene for a smart alarm and a MutableDevice otherwise,
     * and the casts in saveChanges, onCheckedChanged and onClick rely on that split.
     */
    private JsonStorable target;
    /**
     * Written only through setTime, so the time button's label always matches these fields.
     */
    private int hour;
    private int minute;

    private ToggleButton alarmEnabledToggle;
    private ToggleButton powerToggle;
    private Button detailsButton;
    private Button timeButton;
    private CheckBox[] dayCheckBoxes;

    /**
     * Looks the device up again on every call. For a device that is not autonomous it returns
     * null, which makes onCreate finish; otherwise it returns a fresh copy that carries none of
     * the edits made to target.
     */
    private MutableDevice getMutableDevice() {
        Device device = deviceManager.findDevice(alarm.getPartId());
        return !device.isAutonomous() ? null : device.asMutable().copyDevice();
    }

    /**
     * Pads both parts to two digits, so hour 7 and minute 5 show as 07:05.
     */
    private void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        timeButton.setText(String.format("%02d:%02d", this.hour, this.minute));
    }

    /**
     * Only the first alarm found for the part is opened. With none, a toast is shown and false is
     * returned; true means the editor was started.
     */
    public static boolean openAlarmEditor(ClientBaseActivity activity, UUID partId) {
        Iterator<Alarm> alarms = activity.getRepository().findAlarms(partId).iterator();
        UUID alarmId = null;
        if (alarms.hasNext()) alarmId = alarms.next().alid;
        boolean result;
        if (alarmId != null) {
            Intent intent = new Intent(activity, AlarmActivity.class);
            intent.putExtra(IntentExtras.alidExtra, alarmId);
            activity.startActivity(intent);
            result = true;
        } else {
            Toast.makeText(activity, "No alarm available", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /**
     * A successful save leaves the screen as it is.
     */
    @Override
    public void onSuccess(int requestCode, UUID partId) {
    }

    @Override
    public void onRejected(int requestCode, UUID partId, Rejection reason) {
        // The rejection's string resource is formatted into the generic failure message.
        String failure = getString(reason.resid);
        Toast.makeText(this, getString(R.string.alarm_operation_failed, failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveChanges() {
        // One bit per weekday, Sunday first
        int daysBitmap = 0;
        for (int i = 0; i < 7; i++) {
            // Example: Sunday and Tuesday checked set bits 0 and 2, giving 5. Box i matches the
            // day index that onCreate passes to schedule.hasDay.
            if (dayCheckBoxes[i].isChecked()) daysBitmap |= 1 << i;
        }
        Schedule schedule = new Schedule(daysBitmap, hour, minute);
        // A smart alarm sends the scene's full JSON. A device alarm sends toSaveJson, which relies
        // on target being the MutableDevice copy made in onCreate.
        alarm.save(alarmEnabledToggle.isChecked(), schedule, alarm.isSmart() ?
                target.toJson() : ((MutableDevice) target).toSaveJson(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Time picker request started from onClick. Result 2 is its accept code, and a missing
            // extra keeps the current hour or minute.
            case 64635:
                if (resultCode == 2) {
                    setTime(data.getIntExtra(IntentExtras.hourExtra, hour),
                            data.getIntExtra(IntentExtras.minuteExtra, minute));
                    markEdited();
                }
                break;
            // This request comes from the device editor opened by detailsButton. If the returned
            // JSON cannot be parsed, target keeps its previous state, but the label is still
            // refreshed and the edit marked.
            case 57575:
                if (resultCode == RESULT_OK) {
                    String json = data.getStringExtra(IntentExtras.statusJsonExtra);
                    try {
                        target.applyJson(new JSONObject(json), true);
                    } catch (JSONException e) {
                    }
                    // The label is built from the edited target plus a freshly looked-up device
                    // copy.
                    detailsButton.setText(DeviceStatusFormatter.describe(this, deviceManager, target, getMutableDevice()));
                    markEdited();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Only the power toggle changes target. The enabled toggle and the day boxes only reach
        // markEdited, and their values are read in saveChanges.
        if (view == powerToggle) {
            if (alarm.isSmart()) {
                ((Scene) target).setPower(isChecked);
            } else {
                ((Switchable) target).setPower(isChecked);
            }
        }
        markEdited();
    }

    @Override
    public void onClick(View view) {
        if (view == timeButton) {
            Intent intent = new Intent(this, TimePickerDialogActivity.class);
            // The current time goes to the picker so it opens at that value.
            intent.putExtra(IntentExtras.hourExtra, hour);
            intent.putExtra(IntentExtras.minuteExtra, minute);
            startActivityForResult(intent, 64635);
        } else if (view == detailsButton) {
            // The editor gets the copy's aid and JSON with the fake-edit flag. Its answer returns
            // to request 57575 in onActivityResult.
            MutableDevice device = (MutableDevice) target;
            Intent intent = new Intent(this, device.type.editorActivity);
            intent.putExtra(IntentExtras.fakeEditExtra, true);
            intent.putExtra(IntentExtras.aidExtra, device.aid);
            String json = device.toJson().toString();
            intent.putExtra(IntentExtras.statusJsonExtra, json);
            startActivityForResult(intent, 57575);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a client, setup stops here and leaves alarm, target and the views unset.
        if (getClient() == null) return;

        deviceManager = getRepository();
        UUID alarmId = (UUID) getIntent().getSerializableExtra(IntentExtras.alidExtra);
        alarm = deviceManager.findAlarm(alarmId);
        // An unknown alarm id closes the editor at once.
        if (alarm == null) {
            finish();
            return;
        }
        JSONObject alarmStatus = alarm.getStatus();
        MutableDevice device;
        if (alarm.isSmart()) {
            target = deviceManager.findScene(alarm.getPartId()).copy();
            device = null;
        } else {
            device = getMutableDevice();
            if (device == null) {
                finish();
                return;
            }
            target = device.copyDevice();
            // The device strips its save fields from the stored status before that status is
            // applied to the copy below.
            device.stripSaveFields(alarmStatus);
        }
        // Applying the alarm's stored status makes the copy show what the alarm will do, not the
        // live state.
        target.applyJson(alarmStatus, true);

        setContentView(R.layout.activity_alarm);
        alarmEnabledToggle = findViewById(R.id.toggle_alarm_enabled);
        powerToggle = findViewById(R.id.toggle_device_power);
        detailsButton = findViewById(R.id.button_device_details);
        timeButton = findViewById(R.id.button_alarm_time);
        dayCheckBoxes = new CheckBox[]{
                findViewById(R.id.check_sunday),
                findViewById(R.id.check_monday),
                findViewById(R.id.check_tuesday),
                findViewById(R.id.check_wednesday),
                findViewById(R.id.check_thursday),
                findViewById(R.id.check_friday),
                findViewById(R.id.check_saturday)
        };
        // The title uses the target's display name, so target must also be an ItemTable.NamedItem.
        setTitle(getString(R.string.title_alarm_edit, ((ItemTable.NamedItem) target).getDisplayName(this)));

        alarmEnabledToggle.setChecked(alarm.isEnabled());
        // A ready target is edited through the power toggle alone. Otherwise the toggle is hidden
        // and the details button, labelled with a description, opens the full editor.
        if (target.isReady()) {
            detailsButton.setVisibility(View.GONE);
            boolean power;
            if (alarm.isSmart()) {
                power = ((Scene) target).isPower();
            } else {
                power = ((Switchable) target).getPower();
            }
            powerToggle.setChecked(power);
        } else {
            powerToggle.setVisibility(View.GONE);
            detailsButton.setText(DeviceStatusFormatter.describe(this, deviceManager, target, device));
        }

        // Listeners are attached only after the toggles are set, so the initial setChecked calls
        // do not reach markEdited.
        timeButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        alarmEnabledToggle.setOnCheckedChangeListener(this);
        powerToggle.setOnCheckedChangeListener(this);

        Schedule schedule = alarm.getSchedule();
        setTime(schedule.hour, schedule.minute);
        // Each box is checked before its listener is attached, for the same reason. Index i is bit
        // i of the bitmap built in saveChanges.
        for (int i = 0; i < 7; i++) {
            dayCheckBoxes[i].setChecked(schedule.hasDay(i));
            dayCheckBoxes[i].setOnCheckedChangeListener(this);
        }
    }
}
