/*
 * Stores the screen width in pixels when the fragment is created, and calls the subclass's
 * lazyLoad whenever the fragment becomes visible to the user.
 */
package com.ixvenor.parkson.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：记录屏幕宽度，对用户可见时调用 lazyLoad 懒加载
 */
public abstract class BaseFragment extends Fragment {

	// 屏幕宽度（像素）
	protected int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each visible hint calls lazyLoad again, and a false hint does nothing.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	// 可见时加载数据
	protected abstract void lazyLoad();
}
