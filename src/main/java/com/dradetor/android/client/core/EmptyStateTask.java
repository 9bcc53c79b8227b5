/*
 * Checks whether the stored preferences hold no hids and hands that result, autoboxed, to the
 * callback through AppController.dispatchCallback.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.ValueCallback;

class EmptyStateTask implements Runnable {
    final HomerClientImpl client;
    final ValueCallback callback;

    EmptyStateTask(HomerClientImpl client, ValueCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean isEmpty = AppController.getPreferences().getAllHids().isEmpty();
        AppController.dispatchCallback(this.callback, isEmpty);
    }
}
