/*
 * Sends every write to both a master and a slave store, and reads from the master, turning to the
 * slave only when the master call throws. Writes report success if either store reports it, except
 * putIfNotExist, which returns only the master's answer. Failures of either store are caught and
 * logged, not passed on, so callers see false, the default value or null instead of an exception.
 */
package com.evvavo.storage;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HAStoreClient implements
		StoreClient<String, Object> {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private StoreClient<String, Object> masterClient;
	private StoreClient<String, Object> slaveClient;

	public HAStoreClient(StoreClient<String, Object> masterClient,
			StoreClient<String, Object> slaveClient) {
		this.masterClient = masterClient;
		this.slaveClient = slaveClient;

		// Only the case where both clients are null is rejected. If just one is null, calls on it
		// throw a NullPointerException, which the catch blocks below log and absorb.
		if (masterClient == null && slaveClient == null) {
			throw new RuntimeException(
					"master or slave client should not all be null.");
		}
	}

	@Override
	public boolean append(String key, Object value) {

		boolean r1 = false;
		boolean r2 = false;

		try {
			r1 = masterClient.append(key, value);
		} catch (Throwable e) {
			logger.error("master append error.", e);
		}

		// The slave is written even when the master write failed or threw, so one reachable store
		// still takes the value.
		try {
			r2 = slaveClient.append(key, value);
		} catch (Throwable e) {
			logger.error("slave append error.", e);
		}

		// Either store accepting the append counts as success: a master that throws and a slave
		// that returns true give true.
		if (r1 || r2) {

			return true;
		}

		return false;
	}

	@Override
	public boolean delete(String key) {

		boolean r1 = false;
		boolean r2 = false;

		try {
			r1 = masterClient.delete(key);
		} catch (Throwable e) {
			logger.error("master delete error.", e);
		}

		try {
			r2 = slaveClient.delete(key);
		} catch (Throwable e) {
			logger.error("slave delete error.", e);
		}

		if (r1 || r2) {

			return true;
		}

		return false;

	}

	@Override
	public Object get(String key) {
		return get(key, null);
	}

	@Override
	public Object get(String key, Object defaultValue) {
		// The slave is asked only when the master throws. A master that returns null or the
		// default for a missing key is taken as the answer.
		try {
			return masterClient.get(key, defaultValue);
		} catch (Throwable e) {
			logger.error("master get error.key:{}", key, e);

			try {
				return slaveClient.get(key, defaultValue);
			} catch (Throwable e1) {
				logger.error("slave get error.key:{}", key, e1);
			}

		}

		// Reached only when both stores threw.
		return defaultValue;
	}

	@Override
	public boolean hasKey(String key) {
		try {
			return masterClient.hasKey(key);
		} catch (Exception e) {
			logger.error("master has key error.key:{}", key, e);

			try {
				return slaveClient.hasKey(key);
			} catch (Exception e1) {
				logger.error("slave has key error.key:{}", key, e1);
			}

		}

		return false;
	}

	@Override
	public Map<String, Object> multiGet(Iterable<String> keys) {
		try {
			return masterClient.multiGet(keys);
		} catch (Exception e) {
			logger.error("master multiGet error.key:{}", keys, e);

			try {
				return slaveClient.multiGet(keys);
			} catch (Exception e1) {
				logger.error("slave multiGet error.key:{}", keys, e1);
			}

		}

		// Both stores failed, so callers get null here rather than an empty map.
		return null;

	}

	@Override
	public boolean putIfNotExist(String key, Object value) {
		boolean r = false;

		try {
			r = masterClient.putIfNotExist(key, value);
		} catch (Exception e) {
			logger.error("master putIfNotExist error.key:{}", key, e);
		}

		// The slave's result is ignored. The method returns the master's answer, which stays false
		// if the master threw.
		try {
			slaveClient.putIfNotExist(key, value);
		} catch (Exception e) {
			logger.error("slave putIfNotExist error.key:{}", key, e);
		}

		return r;

	}

	@Override
	public boolean set(String key, Object value) {
		boolean r1 = false;
		boolean r2 = false;
		try {
			r1 = masterClient.set(key, value);
		} catch (Exception e) {
			logger.error("master set error.key:{}", key, e);
		}

		try {
			r2 = slaveClient.set(key, value);
		} catch (Exception e) {
			logger.error("slave set error.key:{}", key, e);
		}

		if (r1 || r2) {

			return true;
		}

		return false;

	}

	@Override
	public boolean update(String key, Object value) {
		boolean r1 = false;
		boolean r2 = false;

		try {
			r1 = masterClient.update(key, value);
		} catch (Exception e) {
			logger.error("master update error.key:{}", key, e);

		}

		try {
			r2 = slaveClient.update(key, value);
		} catch (Exception e) {
			logger.error("slave update error.key:{}", key, e);
		}

		if (r1 || r2) {

			return true;
		}

		return false;
	}

}
