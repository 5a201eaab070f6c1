/*
 * Displays global search results as product cards. It uses the same item layout and
 * FiltrateGoodsInfo model as the filtered goods list, but loads each picture from getImage. A card
 * shows the name, a price with an optional struck-through original price and up to two coloured
 * badges parsed from tagsName. Tapping it opens a vip-card or goods detail screen. Cards are
 * rebuilt from the constructor's list on each getView call, with no row views reused.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.Arrays;
import java.util.List;

public class GlobalSearchAdapter extends BaseAdapter {
		private Context context;
		private List<FiltrateGoodsInfo> mGoodsInfoList;
		private LayoutInflater inflater;

		public GlobalSearchAdapter(Context context,
										   List<FiltrateGoodsInfo> mGoodsInfoList) {
			this.context = context;
			this.mGoodsInfoList = mGoodsInfoList;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null result list is reported as zero rows, so an empty search shows nothing instead of
		 * failing.
		 */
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
			final FiltrateGoodsInfo goodsInfo = mGoodsInfoList.get(position);
			// Inflating a fresh row each time means badge visibility and the old-price view never
			// carry over from another result.
			View view = inflater.inflate(R.layout.item_goods_list, parent, false);
			FrameLayout mOneFrameLayout = (FrameLayout) view.findViewById(R.id.tag_fl_one);
			FrameLayout mTwoFrameLayout = (FrameLayout) view.findViewById(R.id.tag_fl_two);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_image);
			TextView mOneTv = (TextView) view.findViewById(R.id.tv_tag_one);
			TextView mTwoTv = (TextView) view.findViewById(R.id.tv_tag_two);
			ImageView mProductIv = (ImageView) view.findViewById(R.id.iv_product);
			TextView mNameTv = (TextView) view.findViewById(R.id.tv_name);
			TextView mNewPriceTv = (TextView) view.findViewById(R.id.tv_new_price);
			TextView mOldPriceTv = (TextView) view.findViewById(R.id.tv_old_price);
			ParksonApplication.imageLoader.displayImage(goodsInfo.getImage(),
					mProductIv, ParksonApplication.options);

			mNameTv.setText(goodsInfo.getName());
			// A positive promotion price is shown as the price, with the regular price struck
			// through. For example, promotion 45 and price 60 show 45 and a crossed-out 60. A
			// promotion of 0.0 shows only the regular price and removes the old-price view.
			// Amounts go through HelpUtil.convert2dot after the price_tag text.
			if (goodsInfo.getPromotionPrice() > 0.0) {
				mNewPriceTv.setText(context.getResources().getString(R.string.price_tag)
						+ HelpUtil.convert2dot(goodsInfo.getPromotionPrice()));
				mOldPriceTv.setText(context.getResources().getString(R.string.price_tag)
						+ HelpUtil.convert2dot(goodsInfo.getPrice()));
				mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				mNewPriceTv.setText(context.getResources().getString(R.string.price_tag)
						+ HelpUtil.convert2dot(goodsInfo.getPrice()));
				mOldPriceTv.setVisibility(View.GONE);
			}
			mOneTv.setTypeface(ParksonApplication.typeface);
			mTwoTv.setTypeface(ParksonApplication.typeface);
			// Badges come from "text:color" pairs separated by commas. For example, "Sale:#3366CC"
			// sets badge one to "Sale" on #3366CC and leaves badge two as inflated. Only the first
			// two pairs are used. A pair without a colon, or with a colour Color.parseColor
			// rejects, throws while the row is built.
			if (goodsInfo.getTagsName() != null && !goodsInfo.getTagsName().equals("")){
				List<String> list = Arrays.asList(goodsInfo.getTagsName().split(","));
				for (int i = 0;i < list.size();i++){
					if (i == 0){
						mOneFrameLayout.setVisibility(View.VISIBLE);
						List<String> colorList = Arrays.asList(list.get(i).split(":"));
						mOneTv.setText(colorList.get(0));
						mOneTv.setBackgroundColor(Color.parseColor(colorList.get(1)));
					} else if (i == 1){
						mTwoFrameLayout.setVisibility(View.VISIBLE);
						List<String> colorList = Arrays.asList(list.get(i).split(":"));
						mTwoTv.setText(colorList.get(0));
						mTwoTv.setBackgroundColor(Color.parseColor(colorList.get(1)));
					}
				}
			}else {
				mOneFrameLayout.setVisibility(View.GONE);
				mTwoFrameLayout.setVisibility(View.GONE);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					// The vip-card flag alone chooses VcardDetailActivity over
					// GoodsDetailActivity. Both receive the same "Id" extra.
					if (goodsInfo.isVipCard()) {
						intent = new Intent(context, VcardDetailActivity.class);
						intent.putExtra("Id", goodsInfo.getId());
					} else {
						intent = new Intent(context, GoodsDetailActivity.class);
						intent.putExtra("Id", goodsInfo.getId());
					}
					context.startActivity(intent);
				}
			});
			return view;
		}

}
