package com.dradetor.android.client.ui.device;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Resizes the owner's surfaceView within cameraLayout's padded area; only the portrait branch
 * keeps the aspect ratio.
 */
class AspectRatioResizeTask implements Runnable {
    final BaseCameraActivity owner;
    final int aspectWidth;
    final int aspectHeight;

    AspectRatioResizeTask(BaseCameraActivity owner, int aspectWidth, int aspectHeight) {
        this.owner = owner;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    public void run() {
        int width = owner.surfaceView.getWidth();
        int height = owner.surfaceView.getHeight();
        // When the view already matches the ratio, nothing changes and cameraLayout is not made
        // visible here.
        if (width * aspectWidth != height * aspectHeight) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.surfaceView.getLayoutParams();
            int maxWidth = owner.cameraLayout.getWidth() - owner.cameraLayout.getPaddingLeft() - owner.cameraLayout.getPaddingRight();
            int maxHeight = owner.cameraLayout.getHeight() - owner.cameraLayout.getPaddingTop() - owner.cameraLayout.getPaddingBottom();
            if (owner.landscape) {
                params.width = maxWidth;
                params.height = maxHeight;
            } else {
                if (maxWidth * aspectWidth <= maxHeight * aspectHeight) {
                    params.width = maxWidth;
                    // Integer division truncates: maxWidth 1080 with aspect 9 and 16 gives 1080 *
                    // 9 / 16 = 607.
                    params.height = maxWidth * aspectWidth / aspectHeight;
                } else {
                    params.height = maxHeight;
                    params.width = maxHeight * aspectHeight / aspectWidth;
                }
            }
            owner.surfaceView.setLayoutParams(params);
            owner.cameraLayout.setVisibility(View.VISIBLE);
        }
    }
}
