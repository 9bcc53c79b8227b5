package com.dradetor.android.client.core;

/**
 * Advances the connection's ticker once each time it runs.
 */
class TickTask implements Runnable {
	final Connection connection;

	TickTask(Connection connection) {
		this.connection = connection;
	}

	public void run() {
		this.connection.ticker.tick();
	}
}
