/*
 * Integration tests for the MySQL StringStoreClient against a live database. Before each test the
 * rows of the stores test-s1 and test-s2 are deleted and new clients are built. Values are checked
 * through the client or, for compression, by reading the raw column with JDBC. Using two store
 * names shows that the same key is kept apart per store.
 */
package com.evvavo.storage.mysql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvavo.util.GZipUtil;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the MariaDB that the shipped sqlmap-config.xml names; the schema must be loaded.
 */
public class StringStoreClientTest {

	private static SqlMapClient sqlMapClient;

	private StringStoreClient s1;
	private StringStoreClient s2;

	/**
	 * Built once for the class, since every test and the JDBC helpers use the same data source.
	 */
	@BeforeClass
	public static void buildSqlMapClient() throws Exception {
		sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(Resources
				.getResourceAsReader("sqlmap-config.xml"));
	}

	@Before
	public void setUp() throws Exception {
		// Only the two test stores' rows are removed, so other stores in the table are untouched
		// and each test starts with none of its keys present.
		Connection con = sqlMapClient.getDataSource().getConnection();
		try {
			con.createStatement().executeUpdate(
					"DELETE FROM content WHERE store IN ('test-s1', 'test-s2')");
		} finally {
			con.close();
		}
		s1 = client("test-s1");
		s2 = client("test-s2");
	}

	private static StringStoreClient client(String storeName) {
		StringStoreClient client = new StringStoreClient(storeName);
		client.setSqlMapClient(sqlMapClient);
		return client;
	}

	@Test
	public void storesAndReadsBackPerStore() {
		assertTrue(s1.set("k1", "v1"));
		assertTrue(s2.set("k1", "other"));
		// set replaces v1, then append adds to the new value: ab plus c reads back as abc, while
		// s2 still holds other under the same key.
		assertTrue(s1.set("k1", "ab"));
		assertTrue(s1.append("k1", "c"));
		assertEquals("abc", s1.get("k1"));
		assertEquals("other", s2.get("k1"));

		assertTrue(s1.putIfNotExist("k2", "v2"));
		assertTrue(s1.update("k2", "v2b"));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("k1", "abc");
		expected.put("k2", "v2b");
		// k3 was never written, so multiGet leaves it out rather than mapping it to null.
		assertEquals(expected, s1.multiGet(Arrays.asList("k1", "k2", "k3")));

		assertTrue(s1.hasKey("k2"));
		assertTrue(s1.delete("k2"));
		assertFalse(s1.hasKey("k2"));
		assertTrue(s2.hasKey("k1"));
	}

	@Test
	public void storesContentGzipped() throws Exception {
		s1.set("zipped", "h\u00e9llo");
		s1.set("empty", "");

		byte[] stored = storedContent("zipped");
		// 0x1f 0x8b are the gzip magic bytes, so the column holds gzip output. The e-acute also
		// checks that the text is encoded as UTF-8, where that character takes two bytes, before
		// zipping.
		assertEquals((byte) 0x1f, stored[0]);
		assertEquals((byte) 0x8b, stored[1]);
		assertArrayEquals("h\u00e9llo".getBytes("utf-8"), GZipUtil.unzip(stored));
		assertEquals("h\u00e9llo", s1.get("zipped"));
		// an empty string unzips to no bytes and reads back as missing
		assertNull(s1.get("empty"));
		assertEquals("d", s1.get("empty", "d"));
	}

	/**
	 * Reads the stored bytes with plain JDBC for store test-s1, bypassing the client, and fails if
	 * no row matches.
	 */
	private byte[] storedContent(String id) throws Exception {
		Connection con = sqlMapClient.getDataSource().getConnection();
		try {
			PreparedStatement ps = con
					.prepareStatement("SELECT content FROM content WHERE store = ? AND id = ?");
			ps.setString(1, "test-s1");
			ps.setString(2, id);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			return rs.getBytes(1);
		} finally {
			con.close();
		}
	}

	@Test
	public void missingKeys() {
		assertNull(s1.get("none"));
		assertEquals("d", s1.get("none", "d"));
		assertFalse(s1.update("none", "v"));
		assertFalse(s1.hasKey("none"));
		assertFalse(s1.delete("none"));
		assertEquals(Collections.emptyMap(),
				s1.multiGet(Collections.<String> emptyList()));

		// append on a missing key creates it with just the appended text.
		assertTrue(s1.append("none", "v"));
		assertEquals("v", s1.get("none"));
	}

	@Test
	public void putIfNotExistKeepsExistingValue() {
		assertTrue(s1.putIfNotExist("k", "first"));
		assertFalse(s1.putIfNotExist("k", "second"));
		assertEquals("first", s1.get("k"));
	}

}
