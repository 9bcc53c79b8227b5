/*
 * Resizes the owner's surface view to match a picture's width-to-height ratio, then makes the
 * camera layout visible. Ratios are compared by cross-multiplying, so the only division is for the
 * final side length.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.widget.RelativeLayout;

class AspectRatioResizeTask implements Runnable {
    final BaseCameraActivity owner;
    final int pictureHeight;
    final int pictureWidth;

    /**
     * Height comes before width in this argument list.
     */
    AspectRatioResizeTask(BaseCameraActivity owner, int pictureHeight, int pictureWidth) {
        this.owner = owner;
        this.pictureHeight = pictureHeight;
        this.pictureWidth = pictureWidth;
    }

    @Override
    public void run() {
        int width = owner.surfaceView.getWidth();
        int height = owner.surfaceView.getHeight();
        // If the view already matches the ratio, nothing is changed, not even visibility. For
        // example, a 1920 by 1080 view with a 16 by 9 picture gives 1920*9 == 1080*16.
        if (width * pictureHeight != height * pictureWidth) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.surfaceView.getLayoutParams();
            // The space available is the camera layout's size minus its padding.
            int maxWidth = owner.cameraLayout.getWidth() - owner.cameraLayout.getPaddingLeft() - owner.cameraLayout.getPaddingRight();
            int maxHeight = owner.cameraLayout.getHeight() - owner.cameraLayout.getPaddingTop() - owner.cameraLayout.getPaddingBottom();
            // In landscape the view fills the whole inner area and ignores the picture ratio.
            if (owner.landscape) {
                params.width = maxWidth;
                params.height = maxHeight;
            } else {
                if (maxWidth * pictureHeight <= maxHeight * pictureWidth) {
                    params.width = maxWidth;
                    // Integer division truncates: maxWidth 1080 with a 16 by 9 picture gives 1080 *
                    // 9 / 16 = 607.
                    params.height = maxWidth * pictureHeight / pictureWidth;
                } else {
                    params.height = maxHeight;
                    // Here the area is relatively wider than the picture, so height fills it and
                    // the width is truncated. For example, a 1000 by 500 area with a 16 by 9
                    // picture gives 9000 > 8000, so height 500 and width 888.
                    params.width = maxHeight * pictureWidth / pictureHeight;
                }
            }
            owner.surfaceView.setLayoutParams(params);
            owner.cameraLayout.setVisibility(View.VISIBLE);
        }
    }
}
