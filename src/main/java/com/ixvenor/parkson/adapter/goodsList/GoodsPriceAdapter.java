/*
 * Lists price ranges as selectable filter options. Each row shows the range's display text, plus a
 * highlight colour and check mark driven by its isClick flag. A tap only posts a message to the
 * Handler. Updating the flags and refreshing the list is left to whoever receives that message.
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
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;

import java.util.List;

public class GoodsPriceAdapter extends BaseAdapter {
	private Context context;
	private List<PriceRangeInfo> priceRangeInfoList;
	private LayoutInflater inflater;
	private Handler handler;

	public GoodsPriceAdapter(Context context,
			List<PriceRangeInfo> priceRangeInfoList,Handler handler) {
		this.context = context;
		this.priceRangeInfoList = priceRangeInfoList;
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
		PriceRangeInfo mPriceRangeInfo = priceRangeInfoList.get(position);
		View view = inflater.inflate(R.layout.item_goods_list_filtrate, parent,
				false);
		TextView type_tag = (TextView) view.findViewById(R.id.type_tag);
		TextView type_value = (TextView) view.findViewById(R.id.type_value);
		ImageView check_iv = (ImageView) view.findViewById(R.id.check_iv);
		type_tag.setVisibility(View.GONE);
		type_value.setText(mPriceRangeInfo.getDisplay());
		// Selected ranges use type_tab_line and show the check mark. The rest use type_tab_black
		// and hide it.
		if (mPriceRangeInfo.isClick()) {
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
				// Sends a message with what 2, arg1 set to the row position and arg2 fixed at 0.
				// Unlike the brand rows, no parent index is sent. For example, tapping the first
				// range sends (2, 0, 0).
				handler.obtainMessage(2, position,0).sendToTarget();
			}
		});
		return view;
	}

}
