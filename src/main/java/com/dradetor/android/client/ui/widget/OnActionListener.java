/*
 * Single no-argument callback, onAction, that returns nothing.
 */
package com.dradetor.android.client.ui.widget;

public interface OnActionListener {
    void onAction();
}
