/*
 * Reads the screen height in pixels from the given activity's default display each time getHeight
 * is called.
 */
package com.ixvenor.parkson.view.datepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息（日期选择器按屏幕高度定字号）
 */
public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
