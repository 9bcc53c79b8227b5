/*
 * Lists autonomous devices as targets for a trigger action and marks the device the current Action
 * points at. getDeviceView recycles rows through TriggerDeviceHolder. On the row whose device aid
 * equals the action's id, it shows the selected icon and puts the device ActionDescriber's
 * description of the action's status on the details button. setSelectedAction only stores the
 * action and does not notify the list.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Trigger.Action;
import com.dradetor.android.client.ui.descriptor.ActionDescriber;
import com.dradetor.android.client.ui.descriptor.DeviceDescriber;
import com.dradetor.android.qhome.R;

public class TriggerActionDeviceAdapter extends DeviceGroupAdapter
{
    /**
     * A null action means no row is marked.
     */
    private Action selectedAction;


    public TriggerActionDeviceAdapter(Activity activity, DataAccess home)
    {
        super(activity, home);
    }


    @Override
    protected View getDeviceView
        (Device device, boolean isLast, View convertView, ViewGroup parent)
    {
        TriggerDeviceHolder holder;

        if (convertView != null)
        {
            holder = (TriggerDeviceHolder)convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate
                (R.layout.view_trigger_action_device_item, parent, false);
            holder = new TriggerDeviceHolder(this);

            holder.selectedIcon =
                (ImageView)convertView.findViewById(R.id.image_selected);
            holder.nameText =
                (TextView)convertView.findViewById(R.id.text_device_name);
            holder.detailsButton =
                (Button)convertView.findViewById(R.id.button_details);
            holder.divider = convertView.findViewById(R.id.list_divider);

            convertView.setTag(holder);
        }

        holder.nameText.setText(device.getDisplayName(context));

        // Only the device whose aid equals the action's id is marked. With a null action every row
        // takes the unselected branch.
        if ((selectedAction != null) && selectedAction.id.equals(device.aid))
        {
            holder.selectedIcon.setVisibility(View.VISIBLE);

            ActionDescriber actionDescriber =
                DeviceDescriber.forDevice(device).getActionDescriber();

            // describe receives the context, the DataAccess, the status parsed from the action,
            // and device data from asMutable().copyDevice(). Its text becomes the button label.
            holder.detailsButton.setText(
                actionDescriber.describe
                    (context, home, selectedAction.parseStatus(),
                     device.asMutable().copyDevice()));
        }
        else
        {
            holder.selectedIcon.setVisibility(View.GONE);
            // Unselected rows clear the label, because a recycled view may still show text left
            // from a previously selected row.
            holder.detailsButton.setText("");
        }

        holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);

        return (convertView);
    }


    public void setSelectedAction(Action selected)
    {
        this.selectedAction = selected;
    }


    // Implements DeviceGroupAdapter
    @Override
    public boolean isSelectable()
    {
        return (true);
    }


    // Extends DeviceGroupAdapter
    @Override
    protected boolean matchesFilter(Device device)
    {
        // Only devices reporting isAutonomous are offered.
        return (device.isAutonomous());
    }
}
