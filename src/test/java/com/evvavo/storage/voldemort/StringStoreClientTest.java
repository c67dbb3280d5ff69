/*
 * Tests the Voldemort StringStoreClient on two in-memory factories, one writable and one read as a
 * read-only fallback. Each factory shares one map per store name, so a plain client on either
 * factory can seed or inspect the data the tested client sees.
 */
package com.evvavo.storage.voldemort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import voldemort.client.InMemoryStoreClientFactory;

public class StringStoreClientTest {

	private InMemoryStoreClientFactory factory = new InMemoryStoreClientFactory();
	private InMemoryStoreClientFactory readOnlyFactory = new InMemoryStoreClientFactory();
	private StringStoreClient client = new StringStoreClient(factory,
			readOnlyFactory, "s");

	@Test
	public void storesAndReadsBack() {
		assertTrue(client.putIfNotExist("k1", "ab"));
		assertFalse(client.putIfNotExist("k1", "zz"));
		// ab survives the refused putIfNotExist, so append yields abc.
		assertTrue(client.append("k1", "c"));
		assertEquals("abc", client.get("k1"));

		assertTrue(client.set("k2", "v2"));
		assertTrue(client.update("k2", "v2b"));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("k1", "abc");
		expected.put("k2", "v2b");
		assertEquals(expected, client.multiGet(Arrays.asList("k1", "k2", "k3")));

		assertTrue(client.delete("k2"));
		assertFalse(client.hasKey("k2"));
		assertEquals("d", client.get("k2", "d"));
		// another client on the same factory and store name sees the same data
		assertEquals("abc", new StringStoreClient(factory, "s").get("k1"));
	}

	@Test
	public void readsFallBackToReadOnlyStoreAndWritesSkipIt() {
		StringStoreClient readOnly = new StringStoreClient(readOnlyFactory, "s");
		readOnly.set("ro", "x");
		// both is written to each store with a different value; multiGet below must return the
		// writable store's value.
		client.set("both", "writable");
		readOnly.set("both", "old");

		assertEquals("x", client.get("ro"));
		assertEquals("x", client.get("ro", "d"));
		assertTrue(client.hasKey("ro"));
		// Refused because ro exists in the read-only store, even though the writable one lacks it.
		assertFalse(client.putIfNotExist("ro", "y"));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("ro", "x");
		expected.put("both", "writable");
		assertEquals(expected, client.multiGet(Arrays.asList("ro", "both", "none")));

		// append reads the writable store only; the read-only store keeps its value
		assertTrue(client.append("ro", "c"));
		// The writable store had no ro, so append wrote just c, and the read now prefers that over
		// the read-only x.
		assertEquals("c", client.get("ro"));
		assertEquals("x", readOnly.get("ro"));
	}

	@Test
	public void updateOfMissingKeyFails() {
		assertFalse(client.update("none", "v"));
		assertNull(client.get("none"));
	}

}
