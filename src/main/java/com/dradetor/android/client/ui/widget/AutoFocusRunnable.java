/*
 * Task that asks preview.camera to autofocus, with preview.autoFocusCallback as the completion
 * callback, only while the preview is running and autofocus is supported; otherwise it does
 * nothing.
 */
package com.dradetor.android.client.ui.widget;

class AutoFocusRunnable implements Runnable {

    private final CameraPreview preview;

    AutoFocusRunnable(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        if (preview.previewRunning && preview.autoFocusSupported) {
            preview.camera.autoFocus(preview.autoFocusCallback);
        }
    }

}
