package com.ixvenor.parkson.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页商品分页：每页是调用方建好的一个商品网格视图（每页三个商品）。
 * The list is kept by reference; the caller builds a new adapter whenever it rebuilds the pages.
 */
public class HomeGoodsVPAdapter extends PagerAdapter {
	private List<View> views;

	public HomeGoodsVPAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
