/*
 * Voldemort client settings with larger defaults: 600000 ms (ten minutes) for the connection,
 * routing and socket timeouts, and 8 threads. Each setter stores the value in its own field and
 * pushes it to ClientConfig, so the getters here report what was set through this class.
 */
package com.evvavo.storage.voldemort;

import java.util.concurrent.TimeUnit;

import voldemort.client.ClientConfig;

public class VoldemortClientConfig extends ClientConfig {

	// setting default value
	private int connectionTimeout = 600000;
	private int routingTimeout = 600000;
	private int socketTimeout = 600000;
	private int threadSize = 8;

	public VoldemortClientConfig() {
		super.setConnectionTimeout(this.connectionTimeout,
				TimeUnit.MILLISECONDS);
		super.setRoutingTimeout(this.routingTimeout, TimeUnit.MILLISECONDS);
		super.setSocketTimeout(this.socketTimeout, TimeUnit.MILLISECONDS);

		// Thread size drives the pool limits: with 8, that is 8 max threads, 12 max total
		// connections and 8 max connections per node.
		super.setMaxThreads(threadSize).setMaxTotalConnections(threadSize + 4)
				.setMaxConnectionsPerNode(threadSize);
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
		super.setConnectionTimeout(this.connectionTimeout,
				TimeUnit.MILLISECONDS);
	}

	public int getRoutingTimeout() {
		return routingTimeout;
	}

	public void setRoutingTimeout(int routingTimeout) {
		this.routingTimeout = routingTimeout;
		super.setRoutingTimeout(this.routingTimeout, TimeUnit.MILLISECONDS);
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
		super.setSocketTimeout(this.socketTimeout, TimeUnit.MILLISECONDS);
	}

	public int getThreadSize() {
		return threadSize;
	}

	public void setThreadSize(int threadSize) {
		this.threadSize = threadSize;

		// Same derivation as the constructor: setThreadSize(16) gives 16 threads, 20 total
		// connections and 16 per node.
		super.setMaxThreads(this.threadSize)
				.setMaxTotalConnections(this.threadSize + 4)
				.setMaxConnectionsPerNode(this.threadSize);
	}

}
