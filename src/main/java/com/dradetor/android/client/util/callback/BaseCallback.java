/*
 * Base class for untyped results; subclasses override handleResult, and the default does nothing.
 */
package com.dradetor.android.client.util.callback;

/**
 * Receives a result as an Object and passes it on to handleResult as a T.
 */
public class BaseCallback<T> {

	@SuppressWarnings("unchecked")
	public void onResult(Object result) {
		handleResult((T) result);
	}

	public void handleResult(T result) {
	}
}
