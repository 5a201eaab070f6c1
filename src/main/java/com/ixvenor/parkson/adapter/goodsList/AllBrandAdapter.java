/*
 * Shows brands grouped under an index letter. Each row is one BrandInfo group: a letter header
 * above a nested ListViewForScrollView, whose AllBrandItemAdapter lists that group's brands. The
 * Handler is only handed down to the nested adapter, together with the group's row position.
 * getPositionForSection maps an index letter to the first group that starts with it.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

public class AllBrandAdapter extends BaseAdapter {
	private Context context;
	private List<BrandInfo> brandInfoList;
	private LayoutInflater inflater;
	private Handler handler;

	public AllBrandAdapter(Context context, List<BrandInfo> brandInfoList,
			Handler handler) {
		this.context = context;
		this.brandInfoList = brandInfoList;
		this.handler = handler;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return brandInfoList != null ? brandInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return brandInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BrandInfo mBrandInfo = brandInfoList.get(position);
		View view = inflater.inflate(R.layout.item_goods_filtrate_brand, parent,
				false);
		TextView type_tag = (TextView) view.findViewById(R.id.type_tag);
		ListViewForScrollView mTypeValueListView = (ListViewForScrollView) view
				.findViewById(R.id.type_value_list);
		// Groups keyed "#" get no letter header. Any other key is shown as the header text.
		if (mBrandInfo.getFirstCharacter().equals("#")) {
			type_tag.setVisibility(View.GONE);
		} else {
			type_tag.setVisibility(View.VISIBLE);
			type_tag.setText(mBrandInfo.getFirstCharacter());
		}
		// A new nested adapter is built every time the row is drawn, so each group's brand list is
		// bound afresh.
		AllBrandItemAdapter mGoodsBrandItemAdapter = new AllBrandItemAdapter(
				context, mBrandInfo.getBrandList(), position, handler);
		mTypeValueListView.setAdapter(mGoodsBrandItemAdapter);

		return view;
	}

	/**
	 * Scans the groups in order and returns the first index whose upper-cased first character
	 * equals section as a char code. For example, section 66 ('B') matches a group keyed "b".
	 * Returns -1 when nothing matches. Every group key must be non-empty for charAt(0) to succeed.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = brandInfoList.get(i).getFirstCharacter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
