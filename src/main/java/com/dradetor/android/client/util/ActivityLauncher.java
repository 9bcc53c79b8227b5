/*
 * Starts an activity for a target class from either an activity or a fragment. When the host is a
 * ToolbarActivity, each launch for a result adds its request code to activeListeners, so a later
 * launch with finishPrevious can first finish the activities it started before. Plain start is not
 * tracked.
 */
package com.dradetor.android.client.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.ui.ToolbarActivity;

import java.util.Set;

public class ActivityLauncher {
	private Activity activity;
	private Fragment fragment;
	/**
	 * Protected so subclasses can add extras before launching.
	 */
	protected final Intent intent;
	
	protected ActivityLauncher(Activity activity, Class<?> cls) {
		this.fragment = null;
		this.activity = activity;
		this.intent = new Intent(activity, cls);
	}
	
	protected ActivityLauncher(Fragment fragment, Class<?> cls) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.intent = new Intent(activity, cls);
	}
	
	public void launchForResult(int requestCode, boolean finishPrevious) {
		if (activity instanceof ToolbarActivity) {
			Set<Integer> launchedCodes = ((ToolbarActivity)activity).activeListeners;
			
			// finish previously launched activities if finishPrevious is set
			if (finishPrevious) {
				for (int prev : launchedCodes) {
					activity.finishActivity(prev);
				}
				launchedCodes.clear();
			}
			
			launchedCodes.add(requestCode);
		}
		
		if (fragment != null) {
			// Starting through the fragment sends the result back to that fragment.
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	public void startForResult(int requestCode) {
		// The request code also travels as an extra, so the started activity can read it.
		intent.putExtra(IntentExtras.requestCodeExtra, requestCode);
		launchForResult(requestCode, false);
	}
	
	public void start() {
		if (fragment != null) {
			fragment.startActivity(intent);
		} else {
			activity.startActivity(intent);
		}
	}
}
