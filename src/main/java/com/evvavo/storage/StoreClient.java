/*
 * Key-value store contract: single and batch reads, an existence check, conditional and plain
 * writes, append and delete, with writes returning a success flag.
 */
package com.evvavo.storage;

import java.util.Map;

public interface StoreClient<K, V> {

	public V get(K key);

	public V get(K key, V defaultValue);

	public Map<K, V> multiGet(Iterable<K> keys);

	public boolean hasKey(K key);

	public boolean putIfNotExist(K key, V value);

	public boolean set(K key, V value);

	public boolean update(K key, V value);

	public boolean append(String key, V value);

	public boolean delete(K key);

}
