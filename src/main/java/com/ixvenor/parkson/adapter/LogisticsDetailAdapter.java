/*
 * Draws a logistics timeline from ItemLogisticsdetailInfo entries, one row per entry with its
 * status and, when present, its time. With more than one entry the first row gets the green dot,
 * green text and a visible connecting line, and every later row is gray with the line hidden; a
 * lone entry is green without the line. Each getView call inflates a new row and builds a new
 * ViewHolder, so the holder only groups the view lookups of that call.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderList.ItemLogisticsdetailInfo;

import java.util.List;

public class LogisticsDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;

	private List<ItemLogisticsdetailInfo> mList = null;
	private Context context;

	public LogisticsDetailAdapter(Context context, List<ItemLogisticsdetailInfo> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Never stored with setTag, so this holder lives only for this call.
		ViewHolder holder = new ViewHolder();
		ItemLogisticsdetailInfo itemLogisticsdetailInfo = mList.get(position);
		// Inflated with a null root, so the layout params on the item's root element are not
		// applied.
		convertView = mInflater.inflate(R.layout.item_logistics_detail_list, null);
		holder.circal_imag = (ImageView) convertView.findViewById(R.id.iv_icon);
		holder.content_tv = (TextView) convertView.findViewById(R.id.tv_content);
		holder.time_tv = (TextView) convertView.findViewById(R.id.tv_time);
		holder.line_view = convertView.findViewById(R.id.line_view);

		// Example with three entries: position 0 is green with line_view visible, positions 1 and
		// 2 are gray with line_view gone.
		if(mList.size()>1){
			if(position==0){
				holder.circal_imag.setBackgroundResource(R.mipmap.wlline_green);
				holder.content_tv.setTextColor(context.getResources().getColor(R.color.color_green));
				holder.time_tv.setTextColor(context.getResources().getColor(R.color.color_green));
				holder.line_view.setVisibility(View.VISIBLE);
			}else{
				if(position == mList.size()-1){
					holder.circal_imag.setBackgroundResource(R.mipmap.wlline_gray);
					holder.content_tv.setTextColor(context.getResources().getColor(R.color.color_tabbar_text_gray));
					holder.time_tv.setTextColor(context.getResources().getColor(R.color.color_tabbar_text_gray));
					holder.line_view.setVisibility(View.GONE);
				}else{
					holder.circal_imag.setBackgroundResource(R.mipmap.wlline_gray);
					holder.content_tv.setTextColor(context.getResources().getColor(R.color.color_tabbar_text_gray));
					holder.time_tv.setTextColor(context.getResources().getColor(R.color.color_tabbar_text_gray));
					holder.line_view.setVisibility(View.GONE);
				}
			}
		}else{
			// An empty list never reaches here because getCount returns 0; size 1 makes the single
			// row green with no line.
			if(mList.size()==1){
				holder.circal_imag.setBackgroundResource(R.mipmap.wlline_green);
				holder.content_tv.setTextColor(context.getResources().getColor(R.color.color_green));
				holder.time_tv.setTextColor(context.getResources().getColor(R.color.color_green));
				holder.line_view.setVisibility(View.GONE);
			}
		}

		holder.content_tv.setText(itemLogisticsdetailInfo.getStatus());
		// The time text and visibility are set only for a non-empty time; otherwise the TextView
		// keeps whatever the layout declares.
		if (!TextUtils.isEmpty(itemLogisticsdetailInfo.getTime())) {
			holder.time_tv.setText(itemLogisticsdetailInfo.getTime());
			holder.time_tv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the four views a timeline row needs: dot image, status text, time text and connecting
	 * line.
	 */
	public final class ViewHolder {
		public ImageView circal_imag;
		public TextView content_tv;
		public TextView time_tv;
		public View line_view;
	}
}
