/*
 * Shows a list of goods reviews, each row with a user name, a date, the review text and a rating
 * label whose icon is chosen from the review type. A fresh row is inflated for every position,
 * drawn from the list passed to the constructor.
 */
package com.ixvenor.parkson.adapter.goodsDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsDetail.EvaluateMoreInfo;

import java.util.List;

/**
 * 商品评价界面 列表适配器
 */
public class EvaluateMoreAdapter extends BaseAdapter {
	/**
	 * Rating icons, reloaded on each getView call and then attached to that row's rating label.
	 */
	private Drawable goodDb,moderateDb,badDb;
	private Context context;
	/**
	 * Held by reference; null gives zero rows.
	 */
	private List<EvaluateMoreInfo> mEvaluateMoreInfoList;
	private LayoutInflater inflater;

	public EvaluateMoreAdapter(Context context,
			List<EvaluateMoreInfo> mEvaluateMoreInfoList) {
		this.context = context;
		this.mEvaluateMoreInfoList = mEvaluateMoreInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mEvaluateMoreInfoList != null ? mEvaluateMoreInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mEvaluateMoreInfoList != null ? mEvaluateMoreInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		goodDb = context.getResources().getDrawable(R.mipmap.evaluate_good);
		// setCompoundDrawables draws each icon within the drawable's own bounds, so each icon is
		// given its minimum size here; without bounds the icon would not appear.
		goodDb.setBounds(0, 0, goodDb.getMinimumWidth(), goodDb.getMinimumHeight());
		moderateDb = context.getResources().getDrawable(R.mipmap.evaluate_medium);
		moderateDb.setBounds(0, 0, moderateDb.getMinimumWidth(), moderateDb.getMinimumHeight());
		badDb = context.getResources().getDrawable(R.mipmap.evaluate_bad);
		badDb.setBounds(0, 0, badDb.getMinimumWidth(), badDb.getMinimumHeight());
		EvaluateMoreInfo mEvaluateMoreInfo = mEvaluateMoreInfoList.get(position);
		View view = inflater.inflate(R.layout.item_goods_evaluate,
				parent, false);
		TextView mUserNameTv = (TextView)view.findViewById(R.id.user_name_tv);
		TextView mEvaluateTypeTv = (TextView)view.findViewById(R.id.evaluate_type_tv);
		TextView mTimeTv = (TextView)view.findViewById(R.id.time_tv);
		TextView mEvaluateContentTv = (TextView)view.findViewById(R.id.evaluate_content_tv);
		
		mUserNameTv.setText(mEvaluateMoreInfo.getUsername());
		mTimeTv.setText(mEvaluateMoreInfo.getDate());
		mEvaluateContentTv.setText(mEvaluateMoreInfo.getContent());
		// Only "positive", "moderate" and "negative" map to a good, medium or bad label and icon.
		// Any other type leaves the label as the layout defines it. The comparison is case
		// sensitive.
		if(mEvaluateMoreInfo.getType().equals("positive")){
			mEvaluateTypeTv.setText("好评");
			mEvaluateTypeTv.setCompoundDrawables(goodDb, null, null, null);
		}else if(mEvaluateMoreInfo.getType().equals("moderate")){
			mEvaluateTypeTv.setText("中评");
			mEvaluateTypeTv.setCompoundDrawables(moderateDb, null, null, null);
		}else if(mEvaluateMoreInfo.getType().equals("negative")){
			mEvaluateTypeTv.setText("差评");
			mEvaluateTypeTv.setCompoundDrawables(badDb, null, null, null);
		}
		return view;
	}

}
