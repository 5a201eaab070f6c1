/*
 * Lists brands as selectable filter options with a check mark, and reports taps to a Handler
 * instead of changing the selection itself. A row's colour and check mark come only from the
 * item's isClick flag. For a tap to show, the message's receiver has to update the flags and
 * redraw the list. Each row knows both its own position and the parent group position given at
 * construction.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsList.BrandItemInfo;

import java.util.List;

public class GoodsBrandItemAdapter extends BaseAdapter {
	private Context context;
	private List<BrandItemInfo> priceRangeInfoList;
	private LayoutInflater inflater;
	/**
	 * Index of the parent group this brand list belongs to. It is sent back as arg2 of every tap
	 * message.
	 */
	private int superclassPosition = 0;
	private Handler handler;

	public GoodsBrandItemAdapter(Context context,
			List<BrandItemInfo> priceRangeInfoList, int superclassPosition, Handler handler) {
		this.context = context;
		this.priceRangeInfoList = priceRangeInfoList;
		this.superclassPosition = superclassPosition;
		this.handler = handler;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return priceRangeInfoList != null ? priceRangeInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return priceRangeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BrandItemInfo mBrandItemInfo = priceRangeInfoList.get(position);
		View view = inflater.inflate(R.layout.item_goods_list_filtrate, parent,
				false);
		TextView type_tag = (TextView) view.findViewById(R.id.type_tag);
		TextView type_value = (TextView) view.findViewById(R.id.type_value);
		ImageView check_iv = (ImageView) view.findViewById(R.id.check_iv);
		type_tag.setVisibility(View.GONE);
		type_value.setText(mBrandItemInfo.getBrandName());
		// Selected brands get type_tab_line text and a visible check mark. All others get
		// type_tab_black and no mark.
		if (mBrandItemInfo.isClick()) {
			type_value.setTextColor(context.getResources().getColor(
					R.color.type_tab_line));
			check_iv.setVisibility(View.VISIBLE);
		} else {
			type_value.setTextColor(context.getResources().getColor(
					R.color.type_tab_black));
			check_iv.setVisibility(View.GONE);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a message with what 1, arg1 set to this row's position and arg2 set to
				// superclassPosition. For example, the third brand of group 4 sends (1, 2, 4). The
				// handler must be non-null by the time a row is tapped.
				handler.obtainMessage(1, position,
						superclassPosition).sendToTarget();
			}
		});
		return view;
	}

}
