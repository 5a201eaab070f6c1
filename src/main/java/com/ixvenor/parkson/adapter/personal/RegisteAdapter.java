package com.ixvenor.parkson.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;

import java.util.List;

/**
 * 文字选择列表（注册时的门店、发票内容）：每行一段文字。
 * The callers read the choice in their own item click listener from the same list, by position.
 */
public class RegisteAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public RegisteAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a single TextView, so the row itself is the text view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_registe_text, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
