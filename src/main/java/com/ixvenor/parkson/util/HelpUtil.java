/*
 * Collects stateless helpers: money formatting to two decimals, removal of scientific notation,
 * regex checks for phone, password, email and URL, version and device-id lookups, a WeChat install
 * check and keyboard hiding. The String form of convert2dot parses its input and passes it to the
 * double overload, which the int overload also reaches.
 */
package com.ixvenor.parkson.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具：金额格式、输入校验、版本号、设备号、键盘
 */
public class HelpUtil {

	// 字符串为 null 或空
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// 金额保留两位小数
	public static String convert2dot(String str) {
		if (isEmpty(str)) {
			return "0.00";
		}
		try {
			return convert2dot(Double.parseDouble(str));
		} catch (NumberFormatException e) {
			// Text that is not a number comes back unchanged instead of throwing.
			return str;
		}
	}

	public static String convert2dot(double value) {
		// BigDecimal.valueOf uses the double's shortest decimal string. So 2.675 stays 2.675 and
		// rounds half-up to 2.68, where new BigDecimal(2.675) would round to 2.67.
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String convert2dot(int value) {
		return convert2dot((double) value);
	}

	// 去掉科学计数法，如 1.4E9 转为 1400000000
	public static String getStringOutE(String str) {
		if (isEmpty(str)) {
			return str;
		}
		// Null or empty input returns as is, and other non-numeric text makes BigDecimal throw
		// NumberFormatException. Trailing zeros are dropped, so 2.50 becomes 2.5.
		return new BigDecimal(str).stripTrailingZeros().toPlainString();
	}

	// 手机号：1 开头的 11 位数字
	public static boolean isMobile(String mobile) {
		// The second digit must be 3 to 9, so 12345678901 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	// 密码只能由字母和数字组成
	public static boolean isPasswordTrue(String password) {
		return password != null && Pattern.matches("^[A-Za-z0-9]+$", password);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	public static boolean isURL(String url) {
		return url != null && Pattern.matches("^(https?|ftp)://\\S+$", url);
	}

	// 当前版本名称
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 设备号
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 是否安装了微信
	public static boolean isWeixinAvilible(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if ("com.tencent.mm".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	// 隐藏软键盘
	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
