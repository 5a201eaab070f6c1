/*
 * Reads the display metrics once in onCreate and keeps the screen width and height in pixels for
 * subclasses; both stay 0 until onCreate has run.
 */
package com.ixvenor.parkson.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

/**
 * 主页面 Fragment 基类：记录屏幕宽高
 */
public class BaseMainFragment extends Fragment {

	// 屏幕宽高（像素）
	protected int width;
	protected int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
}
