/*
 * Scans camera frames for QR codes behind a square overlay, using ZBar. startScanning attaches a
 * camera preview whose state listener, ScannerPreviewCallback, sizes the scan area and then passes
 * frames to ScanTask one at a time. Found symbols go to the listener set by setScannerCallback.
 * stopScanning releases the camera, and removePreview detaches the preview view.
 */
package com.dradetor.android.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.dradetor.android.client.util.BooleanHolder;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;

@SuppressLint("ViewConstructor")
public class QRScannerView extends RelativeLayout {
	/**
	 * Shared with ScanTask so that only one frame is scanned at a time.
	 */
	final BooleanHolder processingLock = new BooleanHolder(false);
	
	private Activity activity;
	CameraPreview cameraPreview;
	SquareFrameView overlay;
	ScanResultListener scannerCallback;
	
	ScannerPreviewCallback previewCallback;
	
	/**
	 * These four are set by ScannerPreviewCallback.onAction before any frame is requested, and
	 * ScanTask reads them for every frame.
	 */
	Rect scanRect;
	byte[] scanBuffer;
	Image scanImage;
	ImageScanner scanner;

	public QRScannerView(Activity activity) {
		super(activity);
		this.activity = activity;
		
		previewCallback = new ScannerPreviewCallback(this);
		
		scanner = new ImageScanner();
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		
		overlay = new SquareFrameView(activity);
		LayoutParams lpOverlay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(overlay, 0, lpOverlay);
	}
	
	public boolean startScanning() {
		if (cameraPreview != null) {
			// An earlier preview is detached first, so only one preview exists.
			removePreview();
		}
		
		try {
			cameraPreview = new CameraPreview(activity, 0, CameraPreview.LayoutMode.NoBlank);
		} catch (RuntimeException e) {
			// If the CameraPreview constructor throws, nothing is added and the caller gets false.
			return false;
		}
		
		cameraPreview.setStateListener(previewCallback);
		
		LayoutParams lpPreview = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Index 0 puts the preview under the overlay, so the overlay is drawn on top.
		addView(cameraPreview, 0, lpPreview);
		setKeepScreenOn(true);
		
		return true;
	}
	
	public void stopScanning() {
		if (cameraPreview != null) {
			cameraPreview.releaseCamera();
		}
		setKeepScreenOn(false);
	}
	
	public void removePreview() {
		if (cameraPreview != null) {
			removeView(cameraPreview);
			cameraPreview = null;
		}
	}
	
	public void setScannerCallback(ScanResultListener cb) {
		this.scannerCallback = cb;
	}
}
