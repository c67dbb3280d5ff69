/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. See InMemoryStoreClientFactory and the README.
 */
package voldemort.client;

public interface StoreClientFactory {

	/**
	 * Returns wildcard types here, while the real method is generic in K and V.
	 */
	public StoreClient<?, ?> getStoreClient(String storeName);

}
