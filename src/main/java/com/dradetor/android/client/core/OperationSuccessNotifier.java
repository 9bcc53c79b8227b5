/*
 * Runnable that, when run, calls onSuccess on the operation's listener with the operation's type
 * and id. The callback must not be null.
 */
package com.dradetor.android.client.core;

class OperationSuccessNotifier implements Runnable {
	final Connection connection;
	final Operation operation;

	OperationSuccessNotifier(Connection connection, Operation operation) {
		this.connection = connection;
		this.operation = operation;
	}

	public void run() {
		this.operation.callback.onSuccess(this.operation.type,
				this.operation.id);
	}
}
