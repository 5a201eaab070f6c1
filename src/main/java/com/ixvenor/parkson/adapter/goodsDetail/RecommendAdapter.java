/*
 * Pages recommended goods in a ViewPager, three goods per page. Each page holds a grid backed by a
 * RecommendGoodsAdapter built from that page's slice of goods. initItem replaces the adapter's own
 * copy of the list, and the page count comes from that copy.
 */
package com.ixvenor.parkson.adapter.goodsDetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页类表项 ViewPager适配器
 */
public class RecommendAdapter extends PagerAdapter {	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * An owned copy, so later changes to the caller's list do not alter the pages.
	 */
	private List<GoodsInfo> mGoodsInfoList = new ArrayList<GoodsInfo>();
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;

	public RecommendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void initItem(List<GoodsInfo> mGoodsInfoList){
		// A null argument keeps the current goods instead of clearing them.
		if (mGoodsInfoList != null) {
			this.mGoodsInfoList.clear();
			this.mGoodsInfoList.addAll(mGoodsInfoList);
		}
	}

	@Override
	public int getCount() {
		// Three goods per page, rounded up. 7 items give (7+2)/3 = 3 pages (3, 3, 1). 6 items
		// give 2 full pages.
		return mGoodsInfoList != null ? ((mGoodsInfoList.size()+2)/3) : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view that instantiateItem returns.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View contenView = inflater.inflate(
				R.layout.item_goods_detail_recommendviewpager, container, false);
	    MyGridView gridView = (MyGridView) contenView.findViewById(R.id.recommend_gridview);
		int start = 1;
		int num = 3;

		List<GoodsInfo> ObjList = new ArrayList<GoodsInfo>();

		if (ObjList != null && ObjList.size() > 0) {
			ObjList.clear();
		}

		// The slice covers indexes from-1 up to end-1, that is position*3 to position*3+2, cut off
		// at the list size. With 7 goods, page 2 gets from 7 and end 9, so the loop takes only
		// index 6.
		int from = position*num+start;
		int end = position*num+num;

		for (int i = from - 1; (i < end) && (i < mGoodsInfoList.size()); i++) {
			ObjList.add(mGoodsInfoList.get(i));
		}
		
		// A page is attached to the container only when its slice holds goods.
		if (ObjList != null && ObjList.size() > 0) {
			RecommendGoodsAdapter goodsListAdapter = new RecommendGoodsAdapter(context, ObjList);
			gridView.setAdapter(goodsListAdapter);
			container.addView(contenView, 0);
		}
		
		return contenView;
	}

}
