/*
 * One-shot holder, used for example in AppController's pending push queue: producers call
 * onResult, consumers call then, and whichever comes second triggers delivery.
 */
package com.dradetor.android.client.util.callback;

/**
 * Holds one result for one callback: a result that arrives before then is kept until then is
 * called.
 */
public class ValueCallback implements PendingValue {
	/**
	 * Shows that value has been set, so a null result still counts as arrived.
	 */
	private boolean done;
	private Object value;
	private BaseCallback callback;

	protected ValueCallback() {
	}

	public static ValueCallback create() {
		return new ValueCallback();
	}

	public void onResult(Object result) {
		if (callback != null) {
			callback.onResult(result);
		} else {
			value = result;
			done = true;
		}
	}

	@Override
	public void then(BaseCallback callback) {
		if (done) {
			callback.onResult(value);
		} else {
			this.callback = callback;
		}
	}
}
