/*
 * Adapts a Voldemort store of arbitrary objects to StoreClient, with an optional read-only
 * Voldemort store used as a fallback for reads. Writes and deletes go only to the primary client.
 * get, hasKey and multiGet ask the primary first, and consult the read-only client only for keys
 * whose primary value is null or absent. Updates run through applyUpdate with an action that
 * refuses missing keys, and append is not supported.
 */
package com.evvavo.storage.voldemort;

import com.evvavo.storage.StoreClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;

import voldemort.client.StoreClientFactory;
import voldemort.client.UpdateAction;
import voldemort.versioning.ObsoleteVersionException;
import voldemort.versioning.Versioned;

public class ObjectStoreClient implements StoreClient<String, Object> {
	private StoreClientFactory factory;
	private StoreClientFactory readOnlyStoreClientFactory;
	private voldemort.client.StoreClient<String, Object> client;
	/**
	 * Null unless a read-only factory was given; every fallback branch checks this.
	 */
	private voldemort.client.StoreClient<String, Object> readOnlyclient;

	public ObjectStoreClient(StoreClientFactory factory, String storeName) {
		this(factory, null, storeName);
	}

	public ObjectStoreClient(StoreClientFactory factory,
			StoreClientFactory readOnlyFactory, String storeName) {
		this.factory = factory;
		this.client = (voldemort.client.StoreClient<String, Object>) this.factory
				.getStoreClient(storeName);

		if (readOnlyFactory != null) {
			this.readOnlyStoreClientFactory = readOnlyFactory;
			this.readOnlyclient = (voldemort.client.StoreClient<String, Object>) readOnlyFactory
					.getStoreClient(storeName);
		}
	}

	public boolean delete(String key) {
		return this.client.delete(key);
	}

	@SuppressWarnings("unchecked")
	public Object get(String key) {

		Object ret = this.client.getValue(key);

		if (ret == null && readOnlyclient != null) {
			return readOnlyclient.getValue(key);
		} else {
			return ret;
		}

	}

	public Object get(String key, Object defaultValue) {

		// With a read-only store the default is left to it, so a missing key still falls back.
		Object ret = this.client.getValue(key, readOnlyclient == null ? defaultValue : null);

		if (ret == null && readOnlyclient != null) {
			return readOnlyclient.getValue(key, defaultValue);
		} else {
			return ret;
		}

	}

	public boolean hasKey(String key) {
		boolean ret = this.client.getValue(key) != null;

		// The key exists if either store holds a non-null value for it.
		if (!ret && readOnlyclient != null) {
			if (readOnlyclient.getValue(key) != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return ret;
		}

	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> multiGet(
			voldemort.client.StoreClient<String, Object> storeClient,
			Iterable<String> keys) {

		// getAll returns Versioned wrappers, which are unwrapped so callers get plain values. A
		// null or empty result becomes an immutable empty map.
		Map<String, Versioned<Object>> result = storeClient.getAll(keys);

		if (result == null || result.size() == 0) {
			return Collections.emptyMap();
		}

		Map<String, Object> map = new HashMap<String, Object>(result.size());

		Iterator<String> iterator = result.keySet().iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			Versioned<Object> value = result.get(key);
			map.put(key, value.getValue());
		}

		return map;

	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> multiGet(Iterable<String> keys) {

		Map<String, Object> result = this.multiGet(client, keys);

		if (readOnlyclient == null) {
			return result;
		}

		// Collects the requested keys the primary did not return: keys a, b, c with primary {a}
		// give {b, c}. keys is iterated a second time here, so it must be re-iterable.
		Set<String> keySet = new HashSet<String>();

		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			if (!result.containsKey(key)) {
				keySet.add(key);
			}
		}

		if (keySet.isEmpty()) {
			return result;
		}

		// Only the missing keys are fetched, so read-only values never replace primary ones.
		// Continuing the example, a read-only {c} yields the merged {a, c}.
		Map<String, Object> result2 = multiGet(readOnlyclient, keySet);

		// combine result

		Map<String, Object> map = new HashMap<String, Object>();

		if (result.size() > 0) {
			map.putAll(result);
		}

		if (result2.size() > 0) {
			map.putAll(result2);
		}

		return map;

	}

	/**
	 * add value if it dosen't exists key exists will do nothing
	 * 
	 * @param key
	 * @param value
	 * 
	 * @public
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public boolean putIfNotExist(String key, Object value) {
		// Existence is checked in both stores but the put goes only to the primary, so a key
		// present only in the read-only store blocks the write.
		if (!hasKey(key)) {
			this.client.put(key, value);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * override exists key or put into
	 * 
	 * @param key
	 * @param value
	 * 
	 * @public
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public boolean set(String key, Object value) {

		try {
			this.client.put(key, value);
		} catch (Exception e) {
			// Any failure from put is printed to standard error and reported as false instead of
			// being thrown.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * update key value if it exists
	 * 
	 * @param key
	 * @param value
	 * 
	 * @public
	 * @return boolean
	 */
	public boolean update(String key, Object value) {
		// Allows one attempt of the update action. The action reads only the primary, so keys held
		// just in the read-only store are not updated.
		return this.client.applyUpdate(new StoreUpdateAction(key, value), 1);
	}

	public boolean append(String key, Object value) {

		// Always throws, so append cannot be used with object values.
		throw new NotImplementedException();

	}

	private static class StoreUpdateAction extends
			UpdateAction<String, Object> {

		private String key;
		private Object value;

		public StoreUpdateAction(String key, Object value) {
			this.key = key;
			this.value = value;
		}

		@SuppressWarnings("unchecked")
		public void update(
				voldemort.client.StoreClient<String, Object> storeClient) {
			// A missing key raises ObsoleteVersionException, so update only replaces existing
			// values and never inserts.
			if (storeClient.getValue(key) != null) {
				storeClient.put(key, value);
			} else {
				throw new ObsoleteVersionException(
						new StringBuilder("value dosen't exists.key=")
								.append(key).toString());
			}
		}
	}

}
