/*
 * Runnable that, when run, reports a rejection to the connection's callback with Rejection.UNKNOWN
 * and an empty message.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

class RejectNotifier implements Runnable {
	final Connection connection;

	RejectNotifier(Connection connection) {
		this.connection = connection;
	}

	public void run() {
		this.connection.callback.onRejected(Rejection.UNKNOWN,"");
	}
}
