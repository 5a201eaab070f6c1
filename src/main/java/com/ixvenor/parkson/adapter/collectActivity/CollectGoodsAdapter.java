/*
 * Binds a list of collected goods into list rows, each showing an image loaded from the goods
 * path, a name, a price and up to two coloured tags. Tapping a row opens either the VIP card
 * detail screen or the goods detail screen, passing the goods id. The delete icon shows only while
 * the goods is in edit mode. Tapping it posts message 1 with the row position as arg1 to the
 * supplied handler, which owns the actual removal. The list is held by reference, so changes the
 * caller makes show up after the view is refreshed.
 */
package com.ixvenor.parkson.adapter.collectActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.Arrays;
import java.util.List;

public class CollectGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller; null makes getCount report zero rows.
	 */
	private List<FiltrateGoodsInfo> mGoodsInfoList;
	private LayoutInflater inflater;
	/**
	 * Receives the delete requests; what the handler does with them happens outside this adapter.
	 */
	private Handler handler;

	public CollectGoodsAdapter(Context context, List<FiltrateGoodsInfo> mGoodsInfoList,Handler handler) {
		this.context = context;
		this.mGoodsInfoList = mGoodsInfoList;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below can capture this row's goods and position.
		final FiltrateGoodsInfo goodsInfo = mGoodsInfoList.get(position);		
		View view = inflater.inflate(R.layout.item_goods_list, parent, false);
		ImageView mProductIv = (ImageView)view.findViewById(R.id.iv_product);
		ImageView mDelIv = (ImageView)view.findViewById(R.id.del_iv);
		TextView mNameTv = (TextView)view.findViewById(R.id.tv_name);
		TextView mNewPriceTv = (TextView)view.findViewById(R.id.tv_new_price);
		TextView mOldPriceTv = (TextView)view.findViewById(R.id.tv_old_price);
		FrameLayout mOneFrameLayout = (FrameLayout)view.findViewById(R.id.tag_fl_one);
		FrameLayout mTwoFrameLayout = (FrameLayout)view.findViewById(R.id.tag_fl_two);
		TextView mOneTv = (TextView)view.findViewById(R.id.tv_tag_one); 
		TextView mTwoTv = (TextView)view.findViewById(R.id.tv_tag_two);
		//从网络下载
		ParksonApplication.imageLoader.displayImage(goodsInfo.getPath(), mProductIv, ParksonApplication.options);
		mNameTv.setText(goodsInfo.getName());
		// A promotion price above zero shows as the current price, with the regular price struck
		// through beside it. Otherwise only the regular price shows, and the old-price view is
		// removed from the layout.
		if(goodsInfo.getPromotionPrice()>0){//原价
	    	mNewPriceTv.setText(context.getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(goodsInfo.getPromotionPrice()));
	    	mOldPriceTv.setText(context.getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(goodsInfo.getPrice()));
	    	mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 	
	    	mOldPriceTv.setVisibility(View.VISIBLE);
	    }else{
	    	mNewPriceTv.setText(context.getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(goodsInfo.getPrice()));//现价
	    	mOldPriceTv.setVisibility(View.GONE);
	    }
		if(goodsInfo.isEdit()){
			mDelIv.setVisibility(View.VISIBLE);
		}else{
			mDelIv.setVisibility(View.GONE);
		}
		mOneTv.setTypeface(ParksonApplication.typeface);
		mTwoTv.setTypeface(ParksonApplication.typeface);
		// Tags arrive as comma-separated "label:color" pairs. For example,
		// "New:#FF0000,Hot:#00AA00" puts "New" on a red first tag and "Hot" on a green second tag.
		// Pairs past the second are ignored, and the color part must be in a form Color.parseColor
		// accepts.
		if(goodsInfo.getTagsName() != null && !goodsInfo.getTagsName().equals("")){
			List<String> show_tags = Arrays.asList(goodsInfo.getTagsName().split(","));//显示标签	
			for (int i = 0; i < show_tags.size(); i++) {
				if(i==0){
					mOneFrameLayout.setVisibility(View.VISIBLE);
					List<String> collect_tags = Arrays.asList(show_tags.get(i).split(":"));//后台的标签
		    		mOneTv.setText(collect_tags.get(0));
		    		mOneTv.setBackgroundColor(Color.parseColor(collect_tags.get(1)));		
				}else if (i==1) {
					mTwoFrameLayout.setVisibility(View.VISIBLE);
					List<String> collect_tags = Arrays.asList(show_tags.get(i).split(":"));//后台的标签
		    		mTwoTv.setText(collect_tags.get(0));
		    		mTwoTv.setBackgroundColor(Color.parseColor(collect_tags.get(1)));		
				}			
			}
		}else {
			mOneFrameLayout.setVisibility(View.GONE);
			mTwoFrameLayout.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// isVipCard is turned into a string and compared with "true", so only a true value
				// picks the VIP card screen.
				if("true".equals(""+goodsInfo.isVipCard())){
					intent = new Intent(context, VcardDetailActivity.class);
					intent.putExtra("Id", goodsInfo.getId());
					
				}else{
					intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("Id", goodsInfo.getId());
				}
				context.startActivity(intent);
			}
		});
		
		mDelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 carries the row position; arg2 is unused and set to 0.
				handler.obtainMessage(1, position,0).sendToTarget();
			}
		});
		
		
		
		return view;
	}

}
