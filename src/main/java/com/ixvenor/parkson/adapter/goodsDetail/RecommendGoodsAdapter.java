/*
 * Shows one page of recommended goods as grid cells, each with a fixed local product picture, a
 * name and a price. Tapping a cell opens the goods detail screen with that goods id under the "Id"
 * extra. RecommendAdapter creates one instance per pager page.
 */
package com.ixvenor.parkson.adapter.goodsDetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;

import java.util.List;

public class RecommendGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsInfo> mGoodsInfoList;
	private LayoutInflater inflater;

	public RecommendGoodsAdapter(Context context,
			List<GoodsInfo> mGoodsInfoList) {
		this.context = context;
		this.mGoodsInfoList = mGoodsInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGoodsInfoList != null ? mGoodsInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGoodsInfoList != null ? mGoodsInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Not declared final, yet captured by the click listener below; this relies on Java 8
		// effectively-final capture.
		GoodsInfo goodsInfo = mGoodsInfoList.get(position);	
		View view = inflater.inflate(R.layout.item_goods_recommend, parent, false);
		ImageView mProductIv = (ImageView)view.findViewById(R.id.iv_product);
		TextView mNameTv = (TextView)view.findViewById(R.id.tv_name);
		TextView mNewPriceTv = (TextView)view.findViewById(R.id.tv_new_price);
		mProductIv.setBackgroundResource(R.mipmap.product);//从本地资源下载图片
		mNameTv.setText(goodsInfo.getName());
		// The price is appended exactly as getPrice returns it, with no decimal formatting, unlike
		// CollectGoodsAdapter, which passes prices through HelpUtil.convert2dot.
		mNewPriceTv.setText(context.getResources().getString(R.string.price_tag)+goodsInfo.getPrice());
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("Id", goodsInfo.getId());
				context.startActivity(intent);	
			}
		});

		return view;
	}

}
