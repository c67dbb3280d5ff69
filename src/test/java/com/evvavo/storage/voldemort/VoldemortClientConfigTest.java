/*
 * Checks that VoldemortClientConfig pushes its defaults and settings into the ClientConfig it
 * extends, by reading them back through the ClientConfig getters.
 */
package com.evvavo.storage.voldemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import voldemort.client.ClientConfig;
import voldemort.client.protocol.RequestFormatType;

public class VoldemortClientConfigTest {

	/**
	 * All three timeouts are compared, in milliseconds, against one value.
	 */
	private static void assertPushed(ClientConfig config, long timeoutMs,
			int threads, int total, int perNode) {
		assertEquals(timeoutMs, config.getConnectionTimeout(TimeUnit.MILLISECONDS));
		assertEquals(timeoutMs, config.getRoutingTimeout(TimeUnit.MILLISECONDS));
		assertEquals(timeoutMs, config.getSocketTimeout(TimeUnit.MILLISECONDS));
		assertEquals(threads, config.getMaxThreads());
		assertEquals(total, config.getMaxTotalConnections());
		assertEquals(perNode, config.getMaxConnectionsPerNode());
	}

	@Test
	public void pushesDefaultsAndSettings() {
		VoldemortClientConfig config = new VoldemortClientConfig();
		// The defaults are 600000 ms timeouts, 8 threads, 12 total connections and 8 per node.
		assertPushed(config, 600000, 8, 12, 8);
		assertNull(config.getRequestFormatType());

		config.setConnectionTimeout(1000);
		config.setRoutingTimeout(1000);
		config.setSocketTimeout(1000);
		config.setThreadSize(16);
		// After setThreadSize(16), connections per node follow the thread count and the total is
		// four more: 8 threads give 12, and 16 give 20.
		assertPushed(config, 1000, 16, 20, 16);
	}

	@Test
	public void protoBufConfigKeepsDefaults() {
		VoldemortClientConfig config = new VoldemortClientConfigUseProtoBuf();
		assertPushed(config, 600000, 8, 12, 8);
		assertEquals(RequestFormatType.PROTOCOL_BUFFERS,
				config.getRequestFormatType());
	}

}
