/*
 * Runs one fixed sequence of StoreClient calls against a MySQL store, Voldemort string and object
 * stores, and an HA pair, and prints each call with its result. main builds the clients and passes
 * each one to the generic run, and print formats every line.
 */
package com.evvavo.storage.example;

import com.evvavo.storage.HAStoreClient;
import com.evvavo.storage.StoreClient;
import com.evvavo.storage.voldemort.ObjectStoreClient;
import com.evvavo.storage.voldemort.StringStoreClient;
import com.evvavo.storage.voldemort.VoldemortClientConfig;
import com.evvavo.storage.voldemort.VoldemortClientConfigUseProtoBuf;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.util.Arrays;

import voldemort.client.InMemoryStoreClientFactory;
import voldemort.client.StoreClientFactory;

/**
 * Uses each store as a caller would and prints what every call returns. The MySQL store runs on
 * the shipped sqlmap-config.xml (load schema.sql first); the Voldemort stores run on the in-memory
 * stand-in for a cluster, each with a read-only store holding "readOnlyKey".
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SqlMapClient sqlMapClient = SqlMapClientBuilder
				.buildSqlMapClient(Resources
						.getResourceAsReader("sqlmap-config.xml"));
		// Named in full because the Voldemort StringStoreClient is the one imported under the
		// short name.
		com.evvavo.storage.mysql.StringStoreClient mysql = new com.evvavo.storage.mysql.StringStoreClient(
				"example");
		mysql.setSqlMapClient(sqlMapClient);
		run("mysql", mysql, "hello", " world");

		// The string and object clients below both take this factory as their second one. The HA
		// pair gets none, so its multiGet never finds readOnlyKey.
		StoreClientFactory readOnlyFactory = new InMemoryStoreClientFactory();
		new StringStoreClient(readOnlyFactory, "example").set("readOnlyKey",
				"read-only value");
		run("voldemort string", new StringStoreClient(
				new InMemoryStoreClientFactory(), readOnlyFactory, "example"),
				"hello", " world");
		run("voldemort object", new ObjectStoreClient(
				new InMemoryStoreClientFactory(), readOnlyFactory, "example"),
				(Object) 1, 2);

		// Two fresh factories give master and slave separate data. HAStoreClientTest expects
		// append on such a pair to return false rather than throw.
		run("ha", new HAStoreClient(new ObjectStoreClient(
				new InMemoryStoreClientFactory(), "example"),
				new ObjectStoreClient(new InMemoryStoreClientFactory(),
						"example")), (Object) "hello", " world");

		VoldemortClientConfig config = new VoldemortClientConfigUseProtoBuf();
		// VoldemortClientConfigTest shows 16 threads giving 20 total connections, four more than
		// the thread count.
		config.setThreadSize(16);
		System.out.println("config: timeouts " + config.getConnectionTimeout()
				+ " ms, threads " + config.getThreadSize() + ", connections "
				+ config.getMaxTotalConnections() + ", format "
				+ config.getRequestFormatType());
	}

	/**
	 * Starts with delete(k) so that k is absent even if an earlier program run left it in the
	 * MySQL table; k itself stays stored at the end. For a string store the calls go:
	 * putIfNotExist(k, hello) is true and the second is false, append makes "hello world", update
	 * sets "hello" again, update(missing) is false, and get(missing, " world") returns the
	 * default.
	 */
	private static <V> void run(String name, StoreClient<String, V> client,
			V value, V tail) {
		print(name, "delete(k)", client.delete("k"));
		print(name, "putIfNotExist(k, " + value + ")",
				client.putIfNotExist("k", value));
		print(name, "putIfNotExist(k, " + tail + ")",
				client.putIfNotExist("k", tail));
		try {
			// The object stores throw here, so the exception is printed in place of a result and
			// the remaining calls still run.
			print(name, "append(k, " + tail + ")", client.append("k", tail));
		} catch (RuntimeException e) {
			print(name, "append(k, " + tail + ")", e);
		}
		print(name, "get(k)", client.get("k"));
		print(name, "update(k, " + value + ")", client.update("k", value));
		print(name, "update(missing, " + value + ")",
				client.update("missing", value));
		print(name, "set(k2, " + tail + ")", client.set("k2", tail));
		print(name, "multiGet(k, k2, readOnlyKey, missing)", client
				.multiGet(Arrays.asList("k", "k2", "readOnlyKey", "missing")));
		print(name, "hasKey(missing)", client.hasKey("missing"));
		print(name, "get(missing, " + tail + ")", client.get("missing", tail));
		print(name, "delete(k2)", client.delete("k2"));
	}

	/**
	 * String concatenation prints a null result as null and an exception by its toString.
	 */
	private static void print(String name, String call, Object result) {
		System.out.println(name + ": " + call + " -> " + result);
	}

}
