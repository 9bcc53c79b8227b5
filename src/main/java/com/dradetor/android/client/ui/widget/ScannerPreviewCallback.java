/*
 * Links the camera preview to ScanTask. onAction maps the on-screen overlay square into preview
 * pixels, allocates the crop buffer and image, and then registers for frames. Each frame removes
 * the callback and starts a ScanTask, which registers it again when done, so frames are scanned
 * strictly one after another.
 */
package com.dradetor.android.client.ui.widget;

import android.graphics.Rect;
import android.hardware.Camera;

import net.sourceforge.zbar.Image;

class ScannerPreviewCallback implements Camera.PreviewCallback, OnActionListener {
	final QRScannerView owner;

	ScannerPreviewCallback(QRScannerView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		// prepare conversion parameters for the scan area
		Rect overlayRect = owner.overlay.getBounds();
		
		Camera.Size sz = owner.cameraPreview.getPreviewSize();		
		int srcWidth, srcHeight;
		
		if (owner.cameraPreview.isPortrait()) {
			// swap x/y if rotated
			srcWidth = sz.height;
			srcHeight = sz.width;
			overlayRect = new Rect(
				overlayRect.top, overlayRect.left,
				overlayRect.bottom, overlayRect.right);
		} else {
			srcWidth = sz.width;
			srcHeight = sz.height;
		}
		
		// same scale for both dimensions
		final float scale = Math.min(
			(float)
				srcWidth
				/ owner.cameraPreview.getWidth(),
			(float)
				srcHeight
				/ owner.cameraPreview.getHeight());
		
		final int scanWidth = Math.round(overlayRect.width() * scale);
		final int scanHeight = Math.round(overlayRect.height() * scale);
		final int scanX = Math.round(overlayRect.left * scale);
		final int scanY = Math.round(overlayRect.top * scale);
		
		owner.scanImage = new Image(scanWidth, scanHeight, "Y800");
		owner.scanRect = new Rect(scanX, scanY, scanX + scanWidth, scanY + scanHeight);
		// One byte per pixel, to match the 8-bit gray Y800 image.
		owner.scanBuffer = new byte[scanWidth * scanHeight];
		
		owner.cameraPreview.setPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// prevent calls to onPreviewFrame()
		owner.cameraPreview.setPreviewCallback(null);
		// scan the frame in the background
		new ScanTask(owner).execute(data);
	}
}
