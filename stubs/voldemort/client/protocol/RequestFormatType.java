/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. See voldemort.client.InMemoryStoreClientFactory and the README.
 */
package voldemort.client.protocol;

public enum RequestFormatType {
	/**
	 * Only this value exists here; the real enum has more formats.
	 */
	PROTOCOL_BUFFERS
}
