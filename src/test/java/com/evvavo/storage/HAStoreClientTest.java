/*
 * Checks how HAStoreClient routes calls: writes reach both master and slave, reads come from the
 * master, and the slave answers when the master is null. Master and slave use separate in-memory
 * factories, so each holds its own data and can be read directly to see where a write went.
 */
package com.evvavo.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvavo.storage.voldemort.ObjectStoreClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import voldemort.client.InMemoryStoreClientFactory;

public class HAStoreClientTest {

	/**
	 * JUnit builds a new instance for each test, so every test starts with two empty stores.
	 */
	private ObjectStoreClient master = new ObjectStoreClient(
			new InMemoryStoreClientFactory(), "s");
	private ObjectStoreClient slave = new ObjectStoreClient(
			new InMemoryStoreClientFactory(), "s");

	@Test
	public void writesGoToBothAndReadsToMaster() {
		HAStoreClient client = new HAStoreClient(master, slave);

		assertTrue(client.set("k", "v"));
		assertEquals("v", master.get("k"));
		assertEquals("v", slave.get("k"));
		assertTrue(client.update("k", "v2"));
		assertEquals("v2", slave.get("k"));
		assertTrue(client.putIfNotExist("k3", 3));
		assertEquals(3, slave.get("k3"));
		assertEquals(Collections.singletonMap("k", "v2"),
				client.multiGet(Arrays.asList("k")));

		// a key only the slave holds: the master's normal answer is final
		slave.set("slaveOnly", "s");
		assertNull(client.get("slaveOnly"));
		assertFalse(client.hasKey("slaveOnly"));

		// only the slave holds it, so the delete succeeds through the slave
		assertTrue(client.delete("slaveOnly"));
		assertFalse(slave.hasKey("slaveOnly"));
		assertTrue(client.delete("k"));
		assertFalse(master.hasKey("k"));
		// append throws in both object stores
		assertFalse(client.append("k", "x"));
	}

	@Test
	public void readsFromSlaveWhenMasterThrows() {
		// With a null master, the test expects reads from the slave, including the default of
		// get(none, d), and writes still to reach the slave.
		HAStoreClient client = new HAStoreClient(null, slave);

		assertTrue(client.set("k", "v"));
		assertEquals("v", client.get("k"));
		assertEquals("d", client.get("none", "d"));
		assertTrue(client.hasKey("k"));
		assertEquals(Collections.singletonMap("k", "v"),
				client.multiGet(Arrays.asList("k")));
		// putIfNotExist answers with the master's result alone
		assertFalse(client.putIfNotExist("k2", "v"));
		assertEquals("v", slave.get("k2"));
	}

	/**
	 * Expects construction to throw when neither a master nor a slave is given.
	 */
	@Test(expected = RuntimeException.class)
	public void rejectsTwoNullClients() {
		new HAStoreClient(null, null);
	}

}
