/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. Each setter keeps its value; nothing here connects anywhere. See
 * InMemoryStoreClientFactory and the README.
 */
package voldemort.client;

import java.util.concurrent.TimeUnit;

import voldemort.client.protocol.RequestFormatType;

public class ClientConfig {

	/**
	 * Fields start at zero or null here, while the real ClientConfig starts timeouts, thread count
	 * and connection limits at nonzero defaults.
	 */
	private long connectionTimeoutMs;
	private long routingTimeoutMs;
	private long socketTimeoutMs;
	private int maxThreads;
	private int maxTotalConnections;
	private int maxConnectionsPerNode;
	private RequestFormatType requestFormatType;

	public void setConnectionTimeout(int timeout, TimeUnit unit) {
		this.connectionTimeoutMs = unit.toMillis(timeout);
	}

	public long getConnectionTimeout(TimeUnit unit) {
		return unit.convert(connectionTimeoutMs, TimeUnit.MILLISECONDS);
	}

	public void setRoutingTimeout(int timeout, TimeUnit unit) {
		this.routingTimeoutMs = unit.toMillis(timeout);
	}

	public long getRoutingTimeout(TimeUnit unit) {
		return unit.convert(routingTimeoutMs, TimeUnit.MILLISECONDS);
	}

	public void setSocketTimeout(int timeout, TimeUnit unit) {
		this.socketTimeoutMs = unit.toMillis(timeout);
	}

	public long getSocketTimeout(TimeUnit unit) {
		return unit.convert(socketTimeoutMs, TimeUnit.MILLISECONDS);
	}

	public ClientConfig setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
		return this;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public ClientConfig setMaxTotalConnections(int maxTotalConnections) {
		this.maxTotalConnections = maxTotalConnections;
		return this;
	}

	public int getMaxTotalConnections() {
		return maxTotalConnections;
	}

	public ClientConfig setMaxConnectionsPerNode(int maxConnectionsPerNode) {
		this.maxConnectionsPerNode = maxConnectionsPerNode;
		return this;
	}

	public int getMaxConnectionsPerNode() {
		return maxConnectionsPerNode;
	}

	public void setRequestFormatType(RequestFormatType requestFormatType) {
		this.requestFormatType = requestFormatType;
	}

	public RequestFormatType getRequestFormatType() {
		return requestFormatType;
	}

}
