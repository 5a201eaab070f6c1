// Stand-in for Baidu Mobile Stat's StatService (com.baidu.mobstat), which no registry serves:
// analytics, so every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
