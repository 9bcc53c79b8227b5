/*
 * Drives the settings screen. It has toggles for LAN mode and push, and buttons for the hostname,
 * the update page, about, switching, password change and unregistering. Its state is pulled from
 * the client in refreshState on resume and patched by onCode bits. Edits that need a remote
 * connection first pass rejectIfLanMode. Hostname edits return through an input dialog's result,
 * and unregistering sends an SMS request whose success reply opens the SMS code screen.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.ClientBaseActivity;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.client.ui.SingleFragmentBaseIntentBuilder;
import com.dradetor.android.client.ui.dialog.InputDialogBuilder;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

import org.json.JSONObject;

public class SettingFragment extends BaseFragment implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Calls to setChecked from refreshState and onCode also reach onCheckedChanged, because the
	 * listener fires on any change of checked state, not only on taps.
	 */
	private ToggleButton lanModeToggle, pushToggle;
	private Button hostnameButton;
	private Button updateButton, aboutButton;
	private Button unregisterButton;
	private Button resetPasswordButton;
	private Button switchButton;
	private String logTag = "SettingFragment";

	/**
	 * Looks up the name stored in preferences under the client's UUID; needs getClient to be
	 * non-null.
	 */
	private String getHostnameText() {
		return AppController.getPreferences().getName(getClient().getUuid());
	}

	/**
	 * Returns early until onActivityCreated has set the client; otherwise it syncs the toggles and
	 * buttons with the client's current state.
	 */
	private void refreshState() {
		HomerClient client = getClient();

		if (client == null) {
			return;
		}

		lanModeToggle.setChecked(client.isLocal());
		// Push can only be changed while not in LAN mode.
		pushToggle.setEnabled(!client.isLocal());

		hostnameButton.setText(getHostnameText());

		// update button
		if (client.getVersionInfo() == null) {
			// A null version info is shown as no update available, with the button disabled.
			updateButton.setEnabled(false);
			updateButton.setText(R.string.setting_button_no_update);
		} else {
			updateButton.setEnabled(true);
			updateButton.setText(R.string.setting_button_update_avail);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		lanModeToggle = (ToggleButton) view.findViewById(R.id.toggle_lanmode);
		pushToggle = (ToggleButton) view.findViewById(R.id.toggle_push);
		updateButton = (Button) view.findViewById(R.id.button_update);
		aboutButton = (Button) view.findViewById(R.id.button_about);
		hostnameButton = (Button) view.findViewById(R.id.button_hostname);
		unregisterButton = (Button) view.findViewById(R.id.button_unregister);
		resetPasswordButton = (Button) view.findViewById(R.id.button_reset_password);
		switchButton = (Button) view.findViewById(R.id.button_switch);

		lanModeToggle.setOnCheckedChangeListener(this);
		pushToggle.setOnCheckedChangeListener(this);

		updateButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		hostnameButton.setOnClickListener(this);
		unregisterButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Result of the hostname input dialog started in onClick.
		case 4780: {
			if (resultCode == 2) {
				// The LAN check runs again because the mode may have changed while the dialog was
				// open.
				if (rejectIfLanMode()) {
					break;
				}
				// The new name comes back under contentExtra; ModifyResultCallback reports the
				// outcome.
				String name = data.getStringExtra(IntentExtras.contentExtra);
				getClient().setHostname(name, new ModifyResultCallback(this));
			}
			break;
		}

		// Results of the SMS code and about screens need no action and are consumed here so they
		// don't reach BaseFragment.
		case 35101: {
			break;
		}

		case 30319: {
			break;
		}

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onRejected(int reqId, Rejection rejection, JSONObject data) {
		ClientUtils.showRejection(getActivity(), rejection, R.string.request_operation_failed);
	}

	@Override
	public void onSuccess(int reqId, JSONObject data) {
		// Only response 0 with SMS field 2 opens the SMS code screen; 2 is the value the
		// unregister button passes to sendSmsRequest. optInt gives 0 for a missing field.
		if (reqId == 0 && data.optInt("SMS") == 2) {
			Intent i = new Intent();
			i.putExtra(IntentExtras.rejectedHintExtra, data.optString("HINT"));

			new SingleFragmentBaseIntentBuilder(this)
					.withTitle(R.string.title_account_smscode)
					.withExtras(i)
					.withFragmentClass(SmsCodeFragment.class)
					.startForResult(35101);
		}
	}

	@Override
	public void onCode(int code) {
		// Bits are tested in order and only the first match acts: code 0x140 updates the push
		// toggle but leaves the hostname as it is.
		if ((code & 0x40) != 0) {
			pushToggle.setChecked(getClient().isPushEnabled());
		} else if ((code & 0x100) != 0) {
			hostnameButton.setText(getHostnameText());
		} else {
			// Other codes go to BaseFragment, whose onCode does nothing.
			super.onCode(code);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must follow super.onActivityCreated, which assigns the client that getHostnameText reads.
		hostnameButton.setText(getHostnameText());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after super.onResume has registered this fragment as a listener.
		refreshState();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == pushToggle) {
			// The push toggle writes straight to the client.
			getClient().setPushEnabled(isChecked);
		} else if (buttonView == lanModeToggle) {
			((MainActivity) getActivity()).requestConnection(isChecked);
			// refreshState re-reads isLocal from the client, so the push toggle follows the
			// client, not the checkbox.
			refreshState();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == updateButton) {
			ClientUtils.openUpdatePage(getActivity());
		} else if (v == aboutButton) {
			new SingleFragmentBaseIntentBuilder(this)
					.withTitle(R.string.about_title)
					.withFragmentClass(AboutFragment.class)
					.startForResult(30319);

		} else if (v == switchButton) {
			// The cast requires the host activity to be a ClientBaseActivity.
			ClientBaseActivity activity = (ClientBaseActivity) getActivity();
			activity.closeAndGoHome();
		} else if (v == hostnameButton) {
			if (rejectIfLanMode()) {
				return;
			}
			// Prefills the dialog with the name currently shown; the answer arrives in
			// onActivityResult under 4780.
			new InputDialogBuilder(this)
					.setTitle(R.string.setting_label_hostname)
					.setInitialText(hostnameButton.getText().toString())
					.startForResult(4780);
		} else if (v == resetPasswordButton) {
			if (rejectIfLanMode()) {
				return;
			}
			// Result code 7658 has no case in this onActivityResult, so it falls to BaseFragment's
			// handler.
			new SingleFragmentBaseIntentBuilder(this)
					.withTitle(R.string.title_modify_password)
					.withFragmentClass(ModifyPasswordFragment.class)
					.startForResult(7658);
		} else if (v == unregisterButton) {
			// The LAN check comes first so no SMS request is sent in LAN mode.
			if (rejectIfLanMode()) {
				return;
			}
			// The reply is handled in onSuccess, which opens the SMS code screen.
			getClient().sendSmsRequest(2);
		}
	}
}
