/*
 * Stand-in for a Voldemort cluster, which can't be had here: a caller creates this factory in
 * place of one. Each store name gives one in-memory store, shared by every client opened on it.
 * See the README.
 */
package voldemort.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import voldemort.versioning.ObsoleteVersionException;
import voldemort.versioning.Versioned;

public class InMemoryStoreClientFactory implements StoreClientFactory {

	private static final int DEFAULT_MAX_TRIES = 3;

	private final ConcurrentMap<String, ConcurrentMap<Object, Object>> stores = new ConcurrentHashMap<String, ConcurrentMap<Object, Object>>();

	public StoreClient<?, ?> getStoreClient(String storeName) {
		stores.putIfAbsent(storeName,
				new ConcurrentHashMap<Object, Object>());
		return new InMemoryStoreClient<Object, Object>(stores.get(storeName));
	}

	private static class InMemoryStoreClient<K, V> implements
			StoreClient<K, V> {

		private final ConcurrentMap<Object, Object> store;

		InMemoryStoreClient(ConcurrentMap<Object, Object> store) {
			this.store = store;
		}

		@SuppressWarnings("unchecked")
		public V getValue(K key) {
			return (V) store.get(key);
		}

		public V getValue(K key, V defaultValue) {
			V value = getValue(key);
			return value != null ? value : defaultValue;
		}

		public Map<K, Versioned<V>> getAll(Iterable<K> keys) {
			Map<K, Versioned<V>> result = new HashMap<K, Versioned<V>>();
			for (K key : keys) {
				V value = getValue(key);
				if (value != null) {
					result.put(key, new Versioned<V>(value));
				}
			}
			return result;
		}

		/**
		 * Overwrites with no version check, so it never throws ObsoleteVersionException as a real
		 * Voldemort put can. applyUpdate therefore retries only if the action throws it itself.
		 */
		public void put(K key, V value) {
			store.put(key, value);
		}

		public boolean delete(K key) {
			return store.remove(key) != null;
		}

		public boolean applyUpdate(UpdateAction<K, V> action, int maxTries) {
			for (int i = 0; i < maxTries; i++) {
				try {
					action.update(this);
					return true;
				} catch (ObsoleteVersionException e) {
					// try again
				}
			}
			return false;
		}

		public boolean applyUpdate(UpdateAction<K, V> action) {
			return applyUpdate(action, DEFAULT_MAX_TRIES);
		}
	}

}
