/*
 * Reads all hids from the stored preferences and passes Boolean true to the callback through
 * AppController.dispatchCallback when there are none, false otherwise.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.util.callback.ValueCallback;

class EmptyCheckTask implements Runnable {
    final HomerClientImpl client;
    final ValueCallback callback;

    EmptyCheckTask(HomerClientImpl client, ValueCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean isEmpty = AppController.getPreferences().getAllHids().isEmpty();
        AppController.dispatchCallback(this.callback, Boolean.valueOf(isEmpty));
    }
}
