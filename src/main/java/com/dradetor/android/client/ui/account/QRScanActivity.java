/*
 * Screen that reads a session key from a QR code with a camera scanner view. Only the first symbol
 * found is used. A 16-character value becomes the session key and is sent with the AUTHENTICATING
 * state; any other length shows the BADKEY retry dialog and restarts scanning. Scanning stops and
 * starts with the activity lifecycle, and if the camera cannot start, a dialog opens whose result
 * closes the screen.
 */
package com.dradetor.android.client.ui.account;

import android.content.Intent;
import android.os.Bundle;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.widget.QRScannerView;
import com.dradetor.android.client.ui.widget.ScanResultListener;
import com.dradetor.android.qhome.R;

import java.util.Iterator;

import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRScanActivity extends HomerActivity implements ScanResultListener {
	private QRScannerView scannerView;

	@Override
	public void onSymbolsFound(SymbolSet symbolSet) { // Only use the first found code.
		scannerView.stopScanning();
		Iterator<Symbol> itr = symbolSet.iterator();
		// An empty symbol set leaves scanning stopped.
		if (itr.hasNext()) {
			String data = itr.next().getData();
			
			if (data.length() != 16) {
				scannerView.startScanning();
				showRetryDialog(Rejection.BADKEY.resid);
			} else {
				setSessionKey(data);
				refreshProgress();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// This is the request code of the scan-failure dialog from onResume; whatever the
			// dialog returns, the screen closes.
			case 5466:
				finish();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = HomerClient.State.AUTHENTICATING;
		scannerView = new QRScannerView(this);
		scannerView.setScannerCallback(this);
		setContentView(scannerView);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scannerView != null) {
			scannerView.stopScanning();
			scannerView.removePreview();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (scannerView != null) {
			if (!scannerView.startScanning()) {
				new AlertDialogBuilder(this).setMessage(R.string.qrscan_fail)
								.startForResult(5466);
			}
		}
	}
	
	@Override
	protected void onConnected() {
		refreshProgress();
	}
}
