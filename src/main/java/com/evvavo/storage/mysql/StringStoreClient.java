/*
 * Keeps string values in a database table through iBATIS mapped statements, and scopes every
 * statement by a store name fixed at construction. Each operation builds either a parameter map or
 * a Content object carrying id, store and content, then runs a statement from one namespace. Most
 * writes first check existence with a count or a read, then choose between update and insert, so
 * they take two round trips.
 */
package com.evvavo.storage.mysql;

import com.evvavo.storage.StoreClient;
import com.evvavo.storage.mysql.ibatis.Content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class StringStoreClient extends SqlMapClientDaoSupport implements
		StoreClient<String, String> {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private String store;

	public StringStoreClient(String storeName) {
		this.store = storeName;
		// A null store name is refused because every statement filters rows by it.
		if (storeName == null) {
			throw new RuntimeException("storeName must not be null.");
		}
	}

	/**
	 * Prefixes a statement name with the mapper namespace, e.g. "select" becomes
	 * "com.evvavo.fs.mysql.ibatis.Content.select".
	 */
	private String ns(String key) {
		return new StringBuilder(
				"com.evvavo.fs.mysql.ibatis.Content.").append(
				key).toString();
	}

	/**
	 * Turns alternating name and value arguments into a map: buildParamMap("id", k, "store", s)
	 * yields {id=k, store=s}. An odd count throws because a name would lack its value.
	 */
	protected Map<String, Object> buildParamMap(Object... args) {
		if (args.length % 2 != 0) {
			throw new RuntimeException(
					"the arg's size must be even numbers.");
		}
		Map<String, Object> param = new HashMap<String, Object>();
		for (int i = 1; i < args.length; i += 2) {
			param.put(args[i - 1].toString(), args[i]);
		}
		return param;
	}

	public String get(String key) {

		Content c = (Content) this.getSqlMapClientTemplate()
				.queryForObject(
						ns("select"),
						buildParamMap("id", key, "store",
								store));

		// No row for the key in this store gives null, which get(key, default) turns into the
		// default.
		if (c != null) {

			return c.getContent();
		}

		return null;
	}

	public String get(String key, String defaultValue) {
		String value = this.get(key);
		if (value != null) {
			return value;
		}
		return defaultValue;
	}

	public Map<String, String> multiGet(Iterable<String> iter) {
		List<String> keys = new ArrayList<String>();

		for (Iterator<String> iterator = iter.iterator(); iterator
				.hasNext();) {
			keys.add(iterator.next());
		}

		// An empty key list returns at once without querying.
		if (keys.isEmpty()) {
			return Collections.emptyMap();
		}

		// queryForMap keys each returned row by its id column and uses its content column as the
		// value, so keys with no row are simply absent from the map.
		Map<String, String> map = this.getSqlMapClientTemplate()
				.queryForMap(
						ns("multiSelect"),
						buildParamMap("idList", keys, "store",
								store),
						"id", "content");

		return map;

	}

	public boolean hasKey(String key) {

		if ((Integer) getSqlMapClientTemplate().queryForObject(
				ns("count"),
				buildParamMap("id", key, "store", store)) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean putIfNotExist(String key, String value) {

		// The count runs outside the try, so a failing count query reaches the caller, while a
		// failing insert is logged and reported as false.
		int count = this.checkCount(key);

		try {

			if (count != 0) {
				return false;
			} else {

				Content content = new Content();
				content.setId(key);
				content.setStore(store);
				content.setContent(value);
				this.getSqlMapClientTemplate().insert(ns("insert"),
						content);
				return true;
			}

		} catch (Exception e) {
			logger.error("addIfNotExists error.{}", e);

			return false;
		}

	}

	private int checkCount(String key) {

		Integer count = (Integer) this.getSqlMapClientTemplate()
				.queryForObject(
						ns("count"),
						buildParamMap("id", key, "store",
								store));

		return count.intValue();
	}

	public boolean set(String key, String value) {

		Content content = new Content();
		content.setId(key);
		content.setStore(store);
		content.setContent(value);

		try {

			// Chooses update for an existing key and insert otherwise. Only DataAccessException is
			// caught, so other exceptions reach the caller.
			if (this.hasKey(key)) {

				int rows = this.getSqlMapClientTemplate().update(
						ns("update"), content);

				if (rows > 0) {

					return true;

				} else {

					return false;

				}
			} else {
				this.getSqlMapClientTemplate().insert(ns("insert"),
						content);

				return true;
			}

		} catch (DataAccessException e) {
			logger.error("set() error.{}", e);

			return false;
		}

	}

	public boolean update(String key, String value) {

		// A missing key returns false without touching the table, so update never creates a row.
		if (this.hasKey(key)) {

			Content content = new Content();
			content.setId(key);
			content.setStore(store);
			content.setContent(value);

			int rows = this.getSqlMapClientTemplate().update(
					ns("update"), content);

			if (rows > 0) {

				return true;

			} else {

				return false;

			}

		}

		return false;
	}

	public boolean append(String key, String value) {

		String oldValue = this.get(key);

		Content content = new Content();
		content.setId(key);
		content.setStore(store);

		// An existing value is rewritten as old plus new, so "ab" then "c" stores "abc". An absent
		// value is inserted as a new row holding just the appended text.
		if (oldValue != null) {

			content.setContent(new StringBuilder(oldValue).append(
					value).toString());

			int rows = this.getSqlMapClientTemplate().update(
					ns("update"), content);

			if (rows > 0) {

				return true;

			} else {

				return false;

			}
		} else {

			content.setContent(value);

			this.getSqlMapClientTemplate().insert(ns("insert"),
					content);

			return true;
		}

	}

	public boolean delete(String key) {
		int rows = this.getSqlMapClientTemplate().delete(
				ns("delete"),
				buildParamMap("id", key, "store", store));

		// true means at least one row for this id and store was deleted.
		if (rows > 0) {

			return true;

		} else {

			return false;

		}
	}

}
