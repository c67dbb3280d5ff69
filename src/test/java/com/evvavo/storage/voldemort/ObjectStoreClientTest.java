/*
 * Tests the Voldemort ObjectStoreClient with a writable in-memory store plus a separate read-only
 * one on readOnlyFactory. Values are arbitrary objects, and reads fall back to the read-only
 * store.
 */
package com.evvavo.storage.voldemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.junit.Test;

import voldemort.client.InMemoryStoreClientFactory;

public class ObjectStoreClientTest {

	private InMemoryStoreClientFactory readOnlyFactory = new InMemoryStoreClientFactory();
	private ObjectStoreClient client = new ObjectStoreClient(
			new InMemoryStoreClientFactory(), readOnlyFactory, "s");

	@Test
	public void storesAndReadsBackWithReadOnlyFallback() {
		// A second client on readOnlyFactory writes ro = 7 into the store that the tested client
		// reads as read-only.
		new ObjectStoreClient(readOnlyFactory, "s").set("ro", 7);

		assertTrue(client.putIfNotExist("k1", Arrays.asList(1, 2)));
		// Refused because ro already exists, even though only the read-only store holds it.
		assertFalse(client.putIfNotExist("ro", 8));
		assertTrue(client.set("k2", 2L));
		assertTrue(client.update("k2", 3L));
		assertEquals(Arrays.asList(1, 2), client.get("k1"));
		// ro is found through the fallback, so neither the null nor the 0 default is used.
		assertEquals(7, client.get("ro", null));
		assertEquals(7, client.get("ro", 0));
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("k1", Arrays.asList(1, 2));
		expected.put("k2", 3L);
		expected.put("ro", 7);
		assertEquals(expected, client.multiGet(Arrays.asList("k1", "k2", "ro", "none")));

		assertTrue(client.delete("k2"));
		assertFalse(client.hasKey("k2"));
		assertTrue(client.hasKey("ro"));
	}

	@Test
	public void updateOfMissingKeyFails() {
		assertFalse(client.update("none", "v"));
		assertNull(client.get("none"));
	}

	/**
	 * Object stores don't support append, so it throws instead of returning false.
	 */
	@Test(expected = NotImplementedException.class)
	public void appendIsNotImplemented() {
		client.append("k", "v");
	}

}
