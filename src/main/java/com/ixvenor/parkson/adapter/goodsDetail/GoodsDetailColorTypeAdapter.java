/*
 * Renders one SKU attribute's values, such as the options of a colour or size row, as text chips
 * in a horizontal list. Each chip has one of three looks. A selectable, selected value gets the
 * golden outline. A selectable, unselected value gets the normal outline. A value that cannot be
 * selected keeps the normal outline but uses the line colour for its text. Selection itself is
 * handled by the listener that SkuAdapter sets on the list.
 */
package com.ixvenor.parkson.adapter.goodsDetail;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsDetail.SkuValuelInfo;

import java.util.List;

public class GoodsDetailColorTypeAdapter extends BaseAdapter {
	private Context context;
	private List<SkuValuelInfo> mGoodsDetailSkuInfoList;
	private LayoutInflater inflater;
	private Handler handler;
	
	public GoodsDetailColorTypeAdapter(Context context,
			List<SkuValuelInfo> mGoodsDetailSkuInfoList,Handler handler) {
		this.context = context;
		this.mGoodsDetailSkuInfoList = mGoodsDetailSkuInfoList;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGoodsDetailSkuInfoList != null ? mGoodsDetailSkuInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGoodsDetailSkuInfoList != null ? mGoodsDetailSkuInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SkuValuelInfo mSkuValuelInfo = mGoodsDetailSkuInfoList.get(position);
		View view = inflater.inflate(R.layout.item_hlv_color, parent, false);		
		TextView mNameTv = (TextView)view.findViewById(R.id.tv_name);
		mNameTv.setText(mSkuValuelInfo.getValue());
		// canCheck is tested first, so a value that cannot be picked looks disabled even when its
		// check flag is set.
		if (mSkuValuelInfo.isCanCheck()) {
			if (mSkuValuelInfo.isCheck()) {
				mNameTv.setTextColor(context.getResources().getColor(
						R.color.goods_detail_name));
				mNameTv.setBackgroundResource(R.drawable.bg_golden_line);
			} else {
				mNameTv.setTextColor(context.getResources().getColor(
						R.color.goods_detail_type_text));
				mNameTv.setBackgroundResource(R.drawable.goods_detail_type_bg_line);
			}

		} else {
			mNameTv.setTextColor(context.getResources().getColor(
					R.color.goods_detail_type_line));
			mNameTv.setBackgroundResource(R.drawable.goods_detail_type_bg_line);
		}
		
		return view;
	}

}
