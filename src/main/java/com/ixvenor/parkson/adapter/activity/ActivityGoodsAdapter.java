/*
 * Fills a list with exactly two rows, each holding a grid of goods that GoodsListAdapter renders.
 * Every row builds its own list of four GoodsInfo entries with the same fixed name, prices and
 * image address. getItem returns null for every position, so callers get no row data from this
 * adapter.
 */
package com.ixvenor.parkson.adapter.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.adapter.goodsList.GoodsListAdapter;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityGoodsAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	
	public ActivityGoodsAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The row count is fixed and depends on no data.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.item_activity_goodslist, parent, false);
		MyGridView mGoodsGridview = (MyGridView)view.findViewById(R.id.activity_goods_gridview);
		
		// A fresh list is built on each call, so the two rows share no list object.
		List<GoodsInfo> mGoodsInfoList = new ArrayList<GoodsInfo>();
		for(int i=0;i<4;i++){
			GoodsInfo goodsInfo = new GoodsInfo();
			goodsInfo.setName("夜间紧致保湿补水液");
			goodsInfo.setPrice("160.00");
			goodsInfo.setMarketPrice("360.00");
			goodsInfo.setAppImage("http://203.0.113.10/upload/image/201601/fc4c6620-854c-4d90-99b0-9f267dd23b73.jpg");
			mGoodsInfoList.add(goodsInfo);
		}
		
		// Each inflated row gets its own grid adapter.
		GoodsListAdapter goodsListAdapter = new GoodsListAdapter(context, mGoodsInfoList);
		mGoodsGridview.setAdapter(goodsListAdapter);
		return view;
	}

}
