/*
 * Shows GoodsInfo products as cards with an image, a name, a price and, when it differs, a
 * struck-through market price. Tapping a card opens GoodsDetailActivity with the goods id. Price
 * values are appended to the price_tag resource as returned, with no formatting.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsInfo> mGoodsInfoList;
	private LayoutInflater inflater;

	public GoodsListAdapter(Context context,
			List<GoodsInfo> mGoodsInfoList) {
		this.context = context;
		this.mGoodsInfoList = mGoodsInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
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
		GoodsInfo goodsInfo = mGoodsInfoList.get(position);
		// Only the image, name and price views of the shared item_goods_list layout are filled.
		// The tag badges stay as the layout defines them.
		View view = inflater.inflate(R.layout.item_goods_list, parent, false);
		ImageView mProductIv = (ImageView) view.findViewById(R.id.iv_product);
		TextView mNameTv = (TextView) view.findViewById(R.id.tv_name);
		TextView mNewPriceTv = (TextView) view.findViewById(R.id.tv_new_price);
		TextView mOldPriceTv = (TextView) view.findViewById(R.id.tv_old_price);
		ParksonApplication.imageLoader.displayImage(goodsInfo.getAppImage(),
				mProductIv, ParksonApplication.options);

		mNameTv.setText(goodsInfo.getName());
		mNewPriceTv.setText(context.getResources().getString(R.string.price_tag)
				+ goodsInfo.getPrice());
		// The market price is hidden when it is empty or textually equal to the price. For
		// example, market "129" with price "99" shows 129 struck through, while "99" with "99"
		// shows 99 alone. Because equals compares text, "99.0" and "99" count as different.
		// getMarketPrice must not return null here.
		if (goodsInfo.getMarketPrice().isEmpty()
				|| goodsInfo.getMarketPrice().equals(goodsInfo.getPrice())) {
			mOldPriceTv.setVisibility(View.GONE);
		} else {
			mOldPriceTv.setText(context.getResources().getString(R.string.price_tag)
					+ goodsInfo.getMarketPrice());
			mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the goods id is passed to the detail screen, under the "Id" extra.
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("Id", goodsInfo.getId());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
