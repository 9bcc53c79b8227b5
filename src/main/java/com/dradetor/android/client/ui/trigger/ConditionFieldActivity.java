/*
 * Edits a trigger condition made of a device, a field, an operator and a value. onCode builds the
 * list of devices that the condition type supports, and refreshViews fills any missing part with a
 * default (first device, first field key, first operator, the format's default value) before
 * labelling the four buttons. The setters cascade: changing to a device of another type clears the
 * field, and a changed field clears the operator and value. The buttons open choice dialogs whose
 * listeners write the selection back. saveChanges returns all four parts as a Trigger.Condition.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.ConditionType;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.EditorActivity;
import com.dradetor.android.client.ui.descriptor.DeviceDescriber;
import com.dradetor.android.client.ui.descriptor.DeviceDescriptor;
import com.dradetor.android.client.ui.descriptor.format.Format;
import com.dradetor.android.client.ui.descriptor.format.FloatRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.IntRangeFormat;
import com.dradetor.android.client.ui.descriptor.format.ToggleFormat;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.client.ui.dialog.ChoiceDialogHelper;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ConditionFieldActivity extends EditorActivity implements View.OnClickListener,
        CodeListener {
    private ConditionType conditionType;
    /**
     * Assigned only in onCode; refreshViews reads devices.get(0), so it depends on onCode having
     * filled a non-empty list.
     */
    private List<Device> devices;

    UUID deviceId;
    String field;
    /**
     * The value -1 means no operator is chosen, and refreshViews then picks the format's first
     * operator.
     */
    int op;
    /**
     * Kept as a string and parsed by the field's format whenever it is shown.
     */
    String value;
    private Button deviceButton;
    private Button fieldButton;
    private Button opButton;
    private Button valueButton;

    /**
     * The order matters because each default depends on the one before it: the device decides the
     * field set, the field decides the format, and the format supplies the operator and value.
     */
    final void refreshViews() {
        if (deviceId == null)
            setDeviceId(devices.get(0).aid);
        Device device = getRepository().findDevice(deviceId);
        deviceButton.setText(device.getLabel(this));
        DeviceDescriptor fieldSet = DeviceDescriber.forDevice(device).getSummary();
        if (field == null)
            setField((String) fieldSet.getKeys().get(0));
        TriggerField triggerField = fieldSet.getField(field);
        fieldButton.setText(triggerField.nameRes);
        Format format = triggerField.format;
        if (op == -1)
            op = format.getValues()[0];
        opButton.setText(format.getNameRes(op));
        if (value == null)
            value = format.getDefault().toString();
        // The string is parsed and formatted back so the button shows the value in the format's
        // own style.
        Object parsed = format.parse(value);
        valueButton.setText(format.format(this, parsed));
    }

    /**
     * Looked up again on each call from deviceId, so it always reflects the current device.
     */
    private DeviceDescriptor getFieldSet() {
        Device device = getRepository().findDevice(deviceId);
        return DeviceDescriber.forDevice(device).getSummary();
    }

    private TriggerField getFieldDescriptor() {
        return getFieldSet().getField(field);
    }

    private Format getValueSpec() {
        return getFieldDescriptor().format;
    }

    private void pickDevice() {
        int size = devices.size();
        // With one device or none there is nothing to choose, so no dialog is shown; pickField
        // does the same.
        if (size <= 1)
            return;
        Device[] choices = devices.toArray(new Device[size]);
        String[] names = new String[size];
        for (int i = 0; i < size; i++)
            names[i] = choices[i].getLabel(this);
        ChoiceDialogHelper.showChoiceDialog(this, names, choices, new DeviceSelectListener(this));
    }

    private void pickField() {
        DeviceDescriptor fields = getFieldSet();
        int size = fields.getKeys().size();
        if (size <= 1)
            return;
        String[] keys = (String[]) fields.getKeys().toArray(new String[size]);
        String[] names = new String[size];
        for (int i = 0; i < size; i++)
            names[i] = fields.getField(keys[i]).getName(this);
        ChoiceDialogHelper.showChoiceDialog(this, names, keys, new FieldSelectListener(this));
    }

    private void pickOperator() {
        Format format = getValueSpec();
        int[] indices = format.getValues();
        // The boxed ids line up index by index with the names shown in the dialog.
        Integer[] ids = new Integer[indices.length];
        String[] names = new String[indices.length];
        for (int i = 0; i < indices.length; i++) {
            ids[i] = indices[i];
            names[i] = getString(format.getNameRes(indices[i]));
        }
        ChoiceDialogHelper.showChoiceDialog(this, names, ids, new OperatorSelectListener(this));
    }

    private void pickToggleValue() {
        ToggleFormat spec = (ToggleFormat) getValueSpec();
        int[] indices = spec.getIndices();
        String[] values = new String[indices.length];
        String[] names = new String[indices.length];

        for (int i = 0; i < indices.length; i++) {
            // Stored as strings to match the string-typed value field.
            values[i] = Integer.toString(indices[i]);
            names[i] = getString(spec.getResource(indices[i]));
        }

        ChoiceDialogHelper.showChoiceDialog(this, names, values, new ToggleValueListener(this));
    }

    private void pickFloatValue() {
        FloatRangeFormat spec = (FloatRangeFormat) getValueSpec();
        Float[] options = spec.getOptions();
        String[] values = new String[options.length];
        String[] names = new String[options.length];

        int n = 0;
        for (Float option : options) {
            // For example, the option 21.5 is stored as "21.5", while its label comes from the
            // format.
            values[n] = Float.toString(option);
            names[n] = spec.format(this, option);
            n++;
        }

        ChoiceDialogHelper.showChoiceDialog(this, names, values, new FloatValueListener(this));
    }

    private void pickIntRangeValue() {
        IntRangeFormat spec = (IntRangeFormat) getValueSpec();
        Integer[] options = spec.getOptions();
        String[] values = new String[options.length];
        String[] names = new String[options.length];

        int n = 0;
        for (Integer option : options) {
            values[n] = Integer.toString(option);
            names[n] = spec.format(this, option);
            n++;
        }

        ChoiceDialogHelper.showChoiceDialog(this, names, values, new IntRangeValueListener(this));
    }

    private void pickValue() {
        Format spec = getValueSpec();
        // Formats of any other kind open no dialog.
        if (spec instanceof ToggleFormat)
            pickToggleValue();
        else if (spec instanceof FloatRangeFormat)
            pickFloatValue();
        else if (spec instanceof IntRangeFormat)
            pickIntRangeValue();
    }

    void setField(String field) {
        // A different field invalidates the chosen operator and value
        if (field == null || !ClientUtils.equalsNullSafe(this.field, field)) {
            // For example, setField(null) always clears both, while passing the current name again
            // keeps them.
            op = -1;
            value = null;
        }
        this.field = field;
    }

    void setDeviceId(UUID deviceId) {
        // The field is kept only when switching between devices of the same type
        boolean resetField = true;
        if (this.deviceId != null && deviceId != null) {
            DataAccess repository = getRepository();
            Device previous = repository.findDevice(this.deviceId);
            Device current = repository.findDevice(deviceId);
            if (previous != null && current != null && previous.type.equals(current.type)) {
                resetField = false;
            }
        }
        this.deviceId = deviceId;
        if (resetField)
            setField(null);
    }

    @Override
    public boolean canComplete() {
        return true;
    }

    @Override
    public void onCode(int code) {
        if ((code & 2) != 0) {
            List<Device> newDevices = new ArrayList<Device>();
            Collection<Device> allDevices = getRepository().getDevices();
            for (Device device : allDevices) {
                // Keeps only devices whose type and submodel the condition type supports.
                if (!conditionType.supports(device.type, device.getSubmodel()))
                    continue;
                newDevices.add(device);
            }
            devices = newDevices;
            // With no supported device left there is nothing to edit, so the screen closes.
            if (devices.isEmpty()) {
                finish();
            } else {
                // A selected device that is gone or no longer supported is dropped by direct
                // assignment; refreshViews then calls setDeviceId with the first device, and since
                // the old id is null, the field, operator and value reset too.
                if (deviceId != null) {
                    boolean contains = false;
                    for (Device device : devices)
                        if (device.aid.equals(deviceId)) {
                            contains = true;
                            break;
                        }
                    if (!contains)
                        deviceId = null;
                }
                // A default device is about to be chosen, so the condition counts as edited.
                if (deviceId == null)
                    markEdited();
                refreshViews();
            }
        }
    }

    @Override
    public void saveChanges() {
        Intent intent = new Intent();
        intent.putExtra(IntentExtras.conditionExtra, new Trigger.Condition(deviceId, field, op,
                value));
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        if (v == deviceButton)
            pickDevice();
        else if (v == fieldButton)
            pickField();
        else if (v == opButton)
            pickOperator();
        else if (v == valueButton)
            pickValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Trigger.Condition condition = (Trigger.Condition) intent
                .getSerializableExtra(IntentExtras.conditionExtra);
        conditionType = (ConditionType) intent
                .getSerializableExtra(IntentExtras.conditionTypeExtra);

        // A restored condition keeps its stored op; otherwise setDeviceId(null) resets op from the
        // int default 0 to -1, so refreshViews picks a real operator.
        if (condition != null) {
            deviceId = condition.id;
            field = condition.field;
            op = condition.op;
            value = condition.value;
        } else {
            setDeviceId(null);
        }

        // The title embeds the condition type's name, formatted with its submodel.
        setTitle(getString(R.string.title_trigger_condition_field,
                getString(conditionType.nameResId, conditionType.subModel)));
        setContentView(R.layout.activity_trigger_condition_field);
        deviceButton = (Button) findViewById(R.id.button_device);
        fieldButton = (Button) findViewById(R.id.button_field);
        opButton = (Button) findViewById(R.id.button_op);
        valueButton = (Button) findViewById(R.id.button_value);
        deviceButton.setOnClickListener(this);
        fieldButton.setOnClickListener(this);
        opButton.setOnClickListener(this);
        valueButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HomerClient client = getClient();
        // Registered only when a client exists, and removed again in onStop.
        if (client != null)
            client.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HomerClient client = getClient();
        if (client != null)
            client.removeListener(this);
    }
}
