/*
 * Shows a confirm button for unregistering, wired to an UnregisterClickListener that sends the
 * request. An empty onCode ignores the client's codes.
 */
package com.dradetor.android.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradetor.android.qhome.R;

public class UnregisterConfirmFragment extends BaseFragment {

	/**
	 * Read by UnregisterClickListener and UnregisterResultCallback, which turn its clickability
	 * off and back on around the request.
	 */
	Button confirmButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirm_unregister, container, false);
		confirmButton = (Button) view.findViewById(R.id.button_unregister_confirm);
		confirmButton.setOnClickListener(new UnregisterClickListener(this));
		return view;
	}

	@Override
	public void onCode(int code) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
}
