/*
 * Lists activity.commands as text rows, each formatted through text_command_edit_name from the
 * command's name and command.command.name.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.qhome.R;

class SceneCommandAdapter extends BaseAdapter
{
	final IRDeviceActivity activity;
	
	SceneCommandAdapter(IRDeviceActivity activity)
	{
		this.activity = activity;
	}
	
	public LearningIR.LearningSceneCommand getSceneCommand(int location)
	{
		return (LearningIR.LearningSceneCommand) activity.commands.get(location);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return activity.commands != null ? activity.commands.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return getSceneCommand(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids come from the command's hashCode, and out-of-range positions give -1.
		return position >= 0 && position < activity.commands.size() ?
				getSceneCommand(position).hashCode() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LearningIR.LearningSceneCommand command = getSceneCommand(position);
		View view;
		
		if (convertView == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.view_listitem, parent, false);
		}
		else
		{
			view = convertView;
		}
		
		// The cast assumes the root of view_listitem is a TextView. A recycled view is reused as
		// it is, and only its text is replaced.
		TextView text = (TextView) view;
		text.setText(activity.getString(R.string.text_command_edit_name, command.name, command.command.name));
		return view;
	}
}
