/*
 * Builds the icon and label shown on trigger editor buttons for an action or a condition, looking
 * up devices and scenes through the given data access.
 */
package com.dradetor.android.client.ui.trigger;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.data.Scene;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.core.device.MutableDevice;
import com.dradetor.android.client.ui.descriptor.DeviceDescriber;
import com.dradetor.android.client.ui.descriptor.DeviceDescriptor;
import com.dradetor.android.client.ui.descriptor.format.TriggerField;
import com.dradetor.android.qhome.R;

public class TriggerDisplayHelper {

	public static DisplayInfo actionDisplay(
			Context context, DataAccess cache, Trigger.Action action) {
		
		DisplayInfo info = new DisplayInfo(); 
		
		// Any unknown type gets a transparent icon and an empty label.
		switch(action.type) {
		
		case 1: // device action
			
			Device device = cache.findDevice(action.id);
			// Two copies of the device are made: the action's status is applied to one to pick the
			// icon, while the other keeps the current state for the describer.
			MutableDevice modified = device.asMutable().copyDevice();
			MutableDevice original = modified.copyDevice();
			
			modified.applyJson(action.parseStatus(), true);
			
			int iconResId = DeviceDescriber.getStatusCode(modified);
			
			info.iconResId = iconResId;
			info.label = DeviceDescriber.forDevice(device).getActionDescriber().describeTrigger(
					context, cache, device.getDisplayName(context), 
					action.parseStatus(), original);
			
			break;
			
		case Trigger.Action.TYPE_POWER: // scene action
			
			Scene scene = cache.findScene(action.id);
			// The scene's 'on' icon is always used, whatever the scene's current state.
			info.iconResId = scene.getType().residOn;
			info.label = context.getString(R.string.trigger_action_scene, scene.getDisplayName(context));
			break;
			
		case Trigger.Action.TYPE_PUSH: // push notification action
			
			info.iconResId = R.drawable.trigger_push;
			info.label = context.getString(R.string.trigger_action_push, action.getPushText());
			break;
			
		default:
			
			info.iconResId = android.R.color.transparent;
			info.label = "";
			break;
		}
		
		return info;
	}
	
	public static DisplayInfo conditionDisplay(
			Context context, DataAccess cache, Trigger.Condition condition) {
		
		DisplayInfo info = new DisplayInfo();
		
		Device device = cache.findDevice(condition.id);
		DeviceDescriptor descriptor = DeviceDescriber.forDevice(device).getSummary();
		
		// A device without a summary descriptor cannot describe its fields, so it shows a
		// transparent icon and '???'.
		if (descriptor == null) {
			
			info.iconResId = android.R.color.transparent;
			info.label = "???";
			
		} else {
			
			TriggerField field = descriptor.getField(condition.field);
			// The icon reflects whether the condition's operator and value match the field,
			// resolved through the device type's icon set.
			info.iconResId = device.type.getIconResId(field.match(
					condition.op, condition.value));
			
			info.label = field.buildCondition(
					context, device, condition.op, condition.value);
		}
		
		return info;
	}
}
