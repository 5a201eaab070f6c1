/*
 * Base activity that records the display size in onCreate and serves as the click listener for its
 * views, with an empty default onClick for subclasses to override.
 */
package com.ixvenor.parkson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixvenor.parkson.activity.personal.MyServiceActivity;

/**
 * Activity 基类：记录屏幕宽高，作为子类控件的点击监听
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	// 屏幕宽高（像素）
	protected int width;
	/**
	 * Both are 0 until super.onCreate runs, so subclasses must call it before reading them. The
	 * values reflect the orientation at creation time.
	 */
	protected int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	// 打开客服页面
	public void toUdeskService() {
		startActivity(new Intent(this, MyServiceActivity.class));
	}

	// 子类未处理的点击
	@Override
	public void onClick(View v) {
	}
}
