/*
 * Signs request parameters with the MD5 of their sorted key=value pairs.
 */
package com.ixvenor.parkson.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名称排序拼成 key=value&...，取 MD5；没有参数时为空串的 MD5
 */
public class SignatureUtil {

	public static String getSign(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// The TreeMap sorts the keys, so {b=2, a=1} is signed as a=1&b=2 whatever the order of
			// the input map; a null value prints as null.
			for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return MD5Util.MD5Encode(sb.toString());
	}
}
