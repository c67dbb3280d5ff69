/*
 * Compresses and decompresses whole byte arrays in memory with the JDK gzip streams, so
 * unzip(zip(x)) gives x back.
 */
package com.evvavo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression of byte arrays.
 */
public class GZipUtil {

	public static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		try {
			gzip.write(data);
		} finally {
			// Closing finishes the gzip stream and writes its trailer, which is why out is read
			// only afterwards.
			gzip.close();
		}
		return out.toByteArray();
	}

	public static byte[] unzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(
				data));
		try {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream, and each chunk is at most 4096 bytes.
			while ((n = gzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			gzip.close();
		}
		return out.toByteArray();
	}

}
