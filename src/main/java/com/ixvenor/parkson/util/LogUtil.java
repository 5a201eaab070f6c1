/*
 * Shows short toasts through the application context, from text or from a string resource.
 * showToast is another name for showTost, and showToastCenter centres the toast on the screen.
 */
package com.ixvenor.parkson.util;

import android.view.Gravity;
import android.widget.Toast;

import com.ixvenor.parkson.ParksonApplication;

/**
 * 提示工具：Toast 显示文字或字符串资源
 */
public class LogUtil {

	public static void showTost(String text) {
		// Depends on ParksonApplication.mContext being set before any call.
		Toast.makeText(ParksonApplication.mContext, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTost(int resId) {
		Toast.makeText(ParksonApplication.mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		showTost(text);
	}

	// 屏幕中间显示
	public static void showToastCenter(String text) {
		Toast toast = Toast.makeText(ParksonApplication.mContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
