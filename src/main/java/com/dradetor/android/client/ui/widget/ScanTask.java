/*
 * The background step crops one frame to the scan rectangle and runs ZBar on it. The UI-thread
 * step then reports any symbols, frees the shared processing flag and asks the preview for the
 * next frame.
 */
package com.dradetor.android.client.ui.widget;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

/**
 ** Asynchronously scan preview for any potential QR codes using the ZBar library
*/
class ScanTask extends AsyncTask<byte[], Void, Object> {
	final QRScannerView owner;
	
	ScanTask(QRScannerView owner) {
		super();
		this.owner = owner;		
	}
	
	
	protected Integer scanFrame(byte[]... previewData) {
		final boolean alreadyProcessing;
		// Checks and takes the shared flag in one step; a task that finds it taken returns -1 and
		// must not release it.
		synchronized (owner.processingLock) {
			alreadyProcessing = owner.processingLock.value;
			if (!alreadyProcessing) {
				owner.processingLock.value = true;
			}
		}
		
		if (alreadyProcessing) {
			return -1;
		}
		
		byte[] data = previewData[0];		
		Camera.Size previewSize = owner.cameraPreview.getPreviewSize();
		
		// Returns 0 if the scan rectangle lies outside the preview or the data has fewer than one
		// byte per pixel.
		if (previewSize.width < owner.scanRect.right
			|| previewSize.height < owner.scanRect.bottom
			|| data.length < previewSize.width * previewSize.height) {
			Log.w("QRScanner", "preview data too small: "
				+ previewSize.width + "x" + previewSize.height);
			return 0;
		}
		
		final int cropWidth = owner.scanRect.width();
		
		// crop camera image to area, less allocations
		for (int row = 0, sz = owner.scanRect.height(); row < sz; ++row) {
			// For example, with a preview width of 640 and a scanRect at left 100, top 50, row 0
			// starts at 50*640+100 = 32100.
			System.arraycopy(data, (owner.scanRect.top + row) * previewSize.width + owner.scanRect.left, owner.scanBuffer, row * cropWidth, cropWidth);
		}
		
		owner.scanImage.setData(owner.scanBuffer);
		int result = owner.scanner.scanImage(owner.scanImage);
		return result;
	}
	
	protected void handleResult(Integer result) {
		if (result > 0 && owner.scannerCallback != null) {
			owner.scannerCallback.onSymbolsFound(owner.scanner.getResults());
		}
		
		// Only a task that took the flag, with a result of 0 or more, clears it.
		if (result > -1) {		
			synchronized (owner.processingLock) {
				owner.processingLock.value = false;
			}
		}
		
		// request the next frame
		if (owner.cameraPreview != null) {
			owner.cameraPreview.setPreviewCallback(owner.previewCallback);
		}
	}
	
	
	@Override
	protected Object doInBackground(byte[]... params) {
		return scanFrame(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}	
}
