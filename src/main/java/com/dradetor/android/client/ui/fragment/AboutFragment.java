package com.dradetor.android.client.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.ui.SingleFragmentIntentBuilder;
import com.dradetor.android.client.util.AppInfo;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

public class AboutFragment extends Fragment implements OnClickListener {

	/**
	 * Kept as fields so onClick can tell the buttons apart by identity, since this fragment is the
	 * one listener for all three.
	 */
	private Button linkButton;
	private Button phoneButton;
	private Button openSourceButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		((ImageView) view.findViewById(R.id.image_icon)).setImageDrawable(AppInfo.getAppIcon(getActivity()));
		((TextView) view.findViewById(R.id.text_about)).setText(getString(R.string.about_text,
				getString(R.string.homer_name), getString(R.string.system_name), getString(R.string.homer_name)));

		((TextView) view.findViewById(R.id.text_version)).setText(getString(R.string.about_version,
				AppController.getAppVersion()));
		((TextView) view.findViewById(R.id.text_copyright)).setText(getString(R.string.about_copyright,
				getString(R.string.company_name)));
		linkButton = (Button) view.findViewById(R.id.button_link);
		linkButton.setOnClickListener(this);
		phoneButton = (Button) view.findViewById(R.id.button_phone);
		phoneButton.setOnClickListener(this);
		openSourceButton = (Button) view.findViewById(R.id.button_opensource);
		openSourceButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == linkButton) {
			ClientUtils.openWebsite(getActivity());
		} else if (v == phoneButton) {
			// call the service
			String number = getString(R.string.service_phone);
			// ACTION_DIAL opens a dialer with the number filled in and needs no call permission;
			// the user still presses call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + number));
			// resolveActivity returns null when no installed app handles the tel: intent, and
			// startActivity would then throw ActivityNotFoundException, so the number is shown in
			// a dialog instead.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.about_call_service, number));
				// A null listener just dismisses the dialog on OK.
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			}
		} else if (v == openSourceButton) {
			// Started without asking for a result, so nothing comes back to this fragment's
			// onActivityResult.
			new SingleFragmentIntentBuilder(this).withTitle(R.string.about_opensource)
				.withFragmentClass(OpenSourceFragment.class)
				.start();
		}
	}
}
