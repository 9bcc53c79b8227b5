/*
 * Shows the condition types that at least one current device supports and opens the field editor
 * for the tapped type. When a listener code has bit value 2 set, each type is paired with the
 * first device that supports it, and types with no such device are left out of the grid. A tap
 * passes the type, and any existing condition, to ConditionFieldActivity. A successful result
 * under request code 53891 is relayed unchanged and this screen finishes. The deviceType and
 * deviceSubModel fields are read from the existing condition's device.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.ConditionType;
import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.client.ui.widget.BorderedSquareGridView;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.Collection;

public class ConditionTypeActivity extends ClientBaseActivity implements AdapterView.OnItemClickListener,
        CodeListener {
    private ConditionTypeAdapter adapter;
    private Trigger.Condition condition;
    DeviceType deviceType;
    int deviceSubModel;

    @Override
    public void onCode(int code) {
        if ((code & 2) != 0) {
            Collection<Device> devices = getRepository().getDevices();
            // Each condition type is paired with the first device that supports it
            PairList<ConditionType, Device> pairs = new PairList<ConditionType, Device>(
                    ConditionType.values().length);
            for (ConditionType type : ConditionType.values())
                for (Device device : devices)
                    if (type.supports(device.type, device.getSubmodel())) {
                        pairs.put(type, device);
                        // Stops at the first supporting device, so each type appears at most once;
                        // a type that no device supports gets no pair.
                        break;
                    }
            adapter.setItems(pairs);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 53891:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomerClient client = getClient();
        // The layout and adapter are set up only when a client exists.
        if (client == null)
            return;

        condition = (Trigger.Condition) getIntent().getSerializableExtra(
                IntentExtras.conditionExtra);
        if (condition != null) {
            // Records the type and submodel of the device the existing condition refers to.
            Device device = getRepository().findDevice(condition.id);
            deviceType = device.type;
            deviceSubModel = device.getSubmodel();
        }
        setTitle(R.string.title_trigger_condition_type);
        setContentView(R.layout.gridview);
        BorderedSquareGridView gridView = (BorderedSquareGridView) findViewById(R.id.gridview);
        adapter = new ConditionTypeAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is a pair whose first element is the condition type.
        ConditionType condType = (ConditionType) ((Pair) adapter.getItem(position)).first;
        Intent intent = new Intent(this, ConditionFieldActivity.class);
        intent.putExtra(IntentExtras.conditionTypeExtra, condType);
        // The existing condition is forwarded so the field editor starts from its current values.
        if (condition != null)
            intent.putExtra(IntentExtras.conditionExtra, condition);
        startActivityForResult(intent, 53891);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HomerClient client = getClient();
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
