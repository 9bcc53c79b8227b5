/*
 * Single-method interface implemented by ValueCallback for delivery that may happen later.
 */
package com.dradetor.android.client.util.callback;

/**
 * A value that may arrive later; then hands it to the callback once it is there.
 */
public interface PendingValue {
	void then(BaseCallback callback);
}
