/*
 * Autofocus completion callback for the legacy Camera API that ignores both the success flag and
 * the camera and only reschedules the preview's autoFocusTask on the preview's own handler.
 */
package com.dradetor.android.client.ui.widget;

import android.hardware.Camera;

class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

    private final CameraPreview preview;

    AutoFocusCallbackHandler(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Whatever the result, autoFocusTask runs 3000 ms later.
        preview.handler.postDelayed(preview.autoFocusTask, 3000);
    }

}
