/*
 * Turns a fling into a camera move. The dominant axis picks one of four direction codes, and the
 * owner converts that axis's speed into a step.
 */
package com.dradetor.android.client.ui.device;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that turns a fling into a camera move command
 */
class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BaseCameraActivity owner;

    FlingGestureListener(BaseCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int direction;
        float absVelocity;
        // 0/1: horizontal, 2/3: vertical
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            absVelocity = Math.abs(velocityX);
            direction = velocityX > 0 ? 0 : 1;
        } else {
            absVelocity = Math.abs(velocityY);
            direction = velocityY > 0 ? 2 : 3;
        }
        int speed = owner.velocityToStep(absVelocity);
        owner.camera.sendMove(direction, speed);
        // Returning true marks the fling as consumed.
        return true;
    }
}
