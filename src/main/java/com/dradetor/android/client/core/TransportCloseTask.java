/*
 * Runnable wrapper so that closing a Connection's transport can be posted to a handler or
 * executor.
 */
package com.dradetor.android.client.core;

/**
 * Closes the connection's transport on whichever thread runs it.
 */
class TransportCloseTask implements Runnable {
	final Connection connection;

	TransportCloseTask(Connection connection) {
		this.connection = connection;
	}

	public void run() {
		this.connection.transport.close();
	}
}
