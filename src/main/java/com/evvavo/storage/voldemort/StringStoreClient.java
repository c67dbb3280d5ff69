/*
 * Adapts a Voldemort store of strings to StoreClient, optionally backed by a read-only Voldemort
 * store that answers reads the primary cannot. Writes, deletes, updates and appends touch only the
 * primary. Reads query the primary and fall back key by key when its value is null or absent.
 * Update and append run as UpdateAction objects through applyUpdate: update refuses missing keys
 * and gets one attempt, while append creates or extends the value.
 */
package com.evvavo.storage.voldemort;

import com.evvavo.storage.StoreClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import voldemort.client.StoreClientFactory;
import voldemort.client.UpdateAction;
import voldemort.versioning.ObsoleteVersionException;
import voldemort.versioning.Versioned;

public class StringStoreClient implements
		StoreClient<String, String> {
	private StoreClientFactory factory;
	private StoreClientFactory readOnlyStoreClientFactory;
	private voldemort.client.StoreClient<String, String> client;
	/**
	 * Stays null unless a read-only factory was passed, and every fallback is skipped then.
	 */
	private voldemort.client.StoreClient<String, String> readOnlyclient;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public StringStoreClient(StoreClientFactory factory,
			StoreClientFactory readOnlyFactory, String storeName) {
		this.factory = factory;
		this.client = (voldemort.client.StoreClient<String, String>) this.factory
				.getStoreClient(storeName);

		if (readOnlyFactory != null) {
			this.readOnlyStoreClientFactory = readOnlyFactory;
			this.readOnlyclient = (voldemort.client.StoreClient<String, String>) readOnlyFactory
					.getStoreClient(storeName);
		}
	}

	public StringStoreClient(StoreClientFactory factory, String storeName) {
		this(factory, null, storeName);
	}

	/**
	 * delete key from store
	 * 
	 * @param key
	 * 
	 * @public
	 * @return boolean
	 */
	public boolean delete(String key) {
		// Deletes from the primary only, so a copy in the read-only store is still returned by get
		// and hasKey afterwards.
		return this.client.delete(key);
	}

	/**
	 * get String value through key
	 * 
	 * @param key
	 * 
	 * @public
	 * @return String
	 */
	public String get(String key) {

		String ret = this.client.getValue(key);

		// Falls back to the read-only store only when the primary has no value.
		if (ret == null && readOnlyclient != null) {
			return readOnlyclient.getValue(key);
		} else {
			return ret;
		}

	}

	/**
	 * get String value through key
	 * 
	 * @param key
	 * @param defaultValue
	 * 
	 * @public
	 * @return String
	 */
	public String get(String key, String defaultValue) {

		// With a read-only store the default is left to it, so a missing key still falls back.
		String ret = this.client.getValue(key, readOnlyclient == null ? defaultValue : null);

		if (ret == null && readOnlyclient != null) {
			return readOnlyclient.getValue(key, defaultValue);
		} else {
			return ret;
		}

	}

	/**
	 * @param key
	 * 
	 * @public
	 * @return boolean
	 */
	public boolean hasKey(String key) {
		boolean ret = this.client.getValue(key) != null;

		// true when either store holds a non-null value.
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

	private Map<String, String> multiGet(
			voldemort.client.StoreClient<String, String> storeClient,
			Iterable<String> keys) {

		// Unwraps the Versioned values from getAll. A null or empty result gives an immutable
		// empty map, which the public multiGet copies into a new map before merging.
		Map<String, Versioned<String>> result = storeClient.getAll(keys);

		if (result == null || result.size() == 0) {
			return Collections.emptyMap();
		}

		Map<String, String> map = new HashMap<String, String>(result.size());

		Iterator<String> iterator = result.keySet().iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			Versioned<String> value = result.get(key);
			map.put(key, value.getValue());
		}

		return map;

	}

	@SuppressWarnings("unchecked")
	public Map<String, String> multiGet(Iterable<String> keys) {

		Map<String, String> result = this.multiGet(client, keys);

		if (readOnlyclient == null) {
			return result;
		}

		Set<String> keySet = new HashSet<String>();

		// Keys the primary lacks are gathered into a set, which also drops duplicates. keys is
		// walked a second time here, so it must support being iterated again.
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			if (!result.containsKey(key)) {
				keySet.add(key);
			}
		}

		if (keySet.isEmpty()) {
			return result;
		}

		Map<String, String> result2 = multiGet(readOnlyclient, keySet);

		// combine result

		Map<String, String> map = new HashMap<String, String>();

		// Primary values go in first, and result2 holds only keys absent from result, so no
		// primary value is overwritten: primary {a=1} with read-only {b=2} gives {a=1, b=2}.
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
	public boolean putIfNotExist(String key, String value) {
		// A key visible only in the read-only store counts as existing, so nothing is written and
		// false is returned.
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
	public boolean set(String key, String value) {

		try {
			this.client.put(key, value);
		} catch (Exception e) {
			// Put failures are logged and turned into false.
			logger.error("{}", e);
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
	public boolean update(String key, String value) {
		// The limit of 1 gives applyUpdate a single attempt of StoreUpdateAction.
		return this.client.applyUpdate(new StoreUpdateAction(key, value), 1);
	}

	public boolean append(String key, String value) {

		// No attempt limit is passed here, unlike update. The action reads only the primary, so a
		// value held only in the read-only store is not extended.
		return this.client.applyUpdate(new StoreAppendAction(key, value));

	}

	private static class StoreUpdateAction extends
			UpdateAction<String, String> {

		private String key;
		private String value;

		public StoreUpdateAction(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public void update(voldemort.client.StoreClient<String, String> storeClient) {
			// Replaces the value only when one exists; otherwise ObsoleteVersionException ends the
			// attempt without writing.
			if (storeClient.getValue(key) != null) {
				storeClient.put(key, value);
			} else {
				throw new ObsoleteVersionException(
						new StringBuilder("value dosen't exists.key=")
								.append(key).toString());
			}
		}
	}

	private static class StoreAppendAction extends
			UpdateAction<String, String> {

		private String key;
		private String value;

		public StoreAppendAction(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public void update(voldemort.client.StoreClient<String, String> storeClient) {

			String originValue = storeClient.getValue(key);

			// keep the appended part unchanged so a retried update does not append twice
			String newValue = value;

			// With no existing value the appended text becomes the whole value. Otherwise it is
			// concatenated, so "ab" plus "c" stores "abc".
			if (originValue != null) {
				newValue = new StringBuilder(originValue).append(value)
						.toString();
			}

			storeClient.put(key, newValue);
		}
	}

}
