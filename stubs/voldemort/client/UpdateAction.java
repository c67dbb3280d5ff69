/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. See InMemoryStoreClientFactory and the README.
 */
package voldemort.client;

public abstract class UpdateAction<K, V> {

	public abstract void update(StoreClient<K, V> storeClient);

}
