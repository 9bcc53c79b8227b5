/*
 * Runnable that, when run, reports a rejection to the operation's own listener, passing the
 * operation's type and id with the stored reason. The operation's callback must not be null.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

class OperationRejectNotifier implements Runnable {
	final Connection connection;
	final Operation operation;
	final Rejection rejection;

	OperationRejectNotifier(Connection connection, Operation operation,
			Rejection rejection) {
		this.connection = connection;
		this.operation = operation;
		this.rejection = rejection;
	}

	public void run() {
		this.operation.callback.onRejected(this.operation.type,
				this.operation.id, this.rejection);
	}
}
