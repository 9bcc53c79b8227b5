/*
 * Gives subclasses the current client and its table store once the activity exists, plus default
 * listener callbacks they override as needed. rejectIfLanMode shows a dialog under request code
 * 42346, and its answer comes back through onActivityResult here. Subclasses that override
 * onActivityResult must pass unknown codes to super or the reconnect never runs.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.CodeListener;
import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.ResponseListener;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import org.json.JSONObject;

/**
 * Base for fragments tied to the current client. It listens for codes and responses between onResume
 * and onPause and handles the LAN mode prompt.
 */
public abstract class BaseFragment extends Fragment implements CodeListener, ResponseListener {

	/**
	 * Set in onActivityCreated from AppController; onResume and onPause skip registration while it
	 * is null.
	 */
	private HomerClient client;
	
	protected final HomerClient getClient() {
		// Null until onActivityCreated has run.
		return client;
	}

	/**
	 * Throws NullPointerException if called before onActivityCreated, since client is still null
	 * then.
	 */
	protected final DataAccess getDataAccess() {
		return client.getTableStore();
	}

	/**
	 * Returns true when the client is local and the prompt was shown, so callers must stop without
	 * sending their request; false means they may go on.
	 */
	protected boolean rejectIfLanMode() {
		if (client.isLocal()) {
			new AlertDialogBuilder(this)
				.setMessage(R.string.not_avail_in_lan)
				.setPositiveText(R.string.switch_wan)
				.setCancelButton()
				.startForResult(42346);
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Same request code as the dialog started in rejectIfLanMode.
		case 42346:
			// Only result code 2 reconnects, calling close before connect(false); any other result
			// leaves the connection as it is.
			if (resultCode == 2) {
				client.close();
				client.connect(false);
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onRejected(int reqId, Rejection rejection, JSONObject data) {
		ClientUtils.showRejection(getActivity(), rejection, R.string.request_operation_failed);
	}

	/**
	 * Empty defaults, so subclasses override only the callbacks they use.
	 */
	@Override
	public void onSuccess(int reqId, JSONObject data) {
	}

	@Override
	public void onCode(int code) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		client = AppController.getClient();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (client != null) {
			client.addListener(this);
			client.addObserver(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (client != null) {
			client.removeListener(this);
			client.removeObserver(this);
		}
	}
}
