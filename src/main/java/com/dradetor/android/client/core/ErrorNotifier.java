/*
 * Runnable that, when run, passes its stored error to its connection's callback.onError.
 */
package com.dradetor.android.client.core;

class ErrorNotifier implements Runnable {
	final Connection connection;
	final ListenerManager.Error error;

	ErrorNotifier(Connection connection, ListenerManager.Error error) {
		this.connection = connection;
		this.error = error;
	}

	public void run() {
		this.connection.callback.onError(this.error);
	}
}
