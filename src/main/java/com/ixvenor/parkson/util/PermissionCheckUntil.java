/*
 * Reports whether the app may draw over other apps; below API 23 it returns true without checking.
 */
package com.ixvenor.parkson.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限检查
 */
public class PermissionCheckUntil {

	// 是否允许显示悬浮窗
	public static boolean checkSystemAlterWindow(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}
}
