/*
 * Sets a view's width, its height or both, in pixels.
 */
package com.ixvenor.parkson.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置控件宽高（像素），传 0 的一边保持不变
 */
public class ViewHelpUtil {

	public static void setViewLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view that is not yet in a layout has no params, so it starts from a match-parent width
		// and a wrap-content height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Only positive values apply, so 0 or MATCH_PARENT (-1) leaves that side unchanged.
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		view.setLayoutParams(params);
	}
}
