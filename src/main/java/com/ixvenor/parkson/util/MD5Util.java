/*
 * Hashes a UTF-8 string with MD5 into 32 lowercase hex characters.
 */
package com.ixvenor.parkson.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密，结果为 32 位小写十六进制
 */
public class MD5Util {

	public static String MD5Encode(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null origin throws NullPointerException here.
			byte[] bytes = md.digest(origin.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns each byte into 0 to 255, so -1 prints as ff and 10 prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
