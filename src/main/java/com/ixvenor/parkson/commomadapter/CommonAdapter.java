package com.ixvenor.parkson.commomadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，子类在convert里把数据填进行内控件。
 * The list is kept by reference, so callers change it and call notifyDataSetChanged. The fields
 * are private on purpose: the anonymous subclasses of the callers then still see their own
 * activity's fields of the same names.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mDatas;
	private int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its holder back as its tag; a new row inflates the item layout.
		ViewHolder helper;
		if (convertView == null) {
			helper = new ViewHolder(mContext, parent, mItemLayoutId);
		} else {
			helper = (ViewHolder) convertView.getTag();
		}
		convert(helper, getItem(position), position);
		return helper.getConvertView();
	}

	/**
	 * 填充一行数据
	 */
	public abstract void convert(ViewHolder helper, T item, int position);
}
