package com.ixvenor.parkson.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

	// 身份证号：15 位数字，或 17 位数字加一位数字或 X
	public static boolean checkId(String id) {
		return id != null && Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", id);
	}
}
