/*
 * Reads a stream to the end into a UTF-8 string and closes it in a finally block.
 */
package com.ixvenor.parkson.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流读为字符串（UTF-8）
 */
public class StreamUtil {

	public static String stream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoding waits until all the bytes are collected, so a multibyte character split across
		// two 1024-byte reads stays whole.
		return out.toString("UTF-8");
	}
}
