/*
 * Stand-in for the Voldemort client API, which no reachable registry serves: only what this
 * project calls. See InMemoryStoreClientFactory and the README.
 */
package voldemort.client;

import java.util.Map;

import voldemort.versioning.Versioned;

public interface StoreClient<K, V> {

	public V getValue(K key);

	public V getValue(K key, V defaultValue);

	public Map<K, Versioned<V>> getAll(Iterable<K> keys);

	public void put(K key, V value);

	public boolean delete(K key);

	/**
	 * Runs the action up to maxTries times: true once a try completes, false when every try threw
	 * ObsoleteVersionException.
	 */
	public boolean applyUpdate(UpdateAction<K, V> action, int maxTries);

	public boolean applyUpdate(UpdateAction<K, V> action);

}
