package com.ixvenor.parkson.commomadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用列表的行：持有一行的布局，并缓存查找过的控件。
 * The row view carries this holder as its tag, so CommonAdapter gets it back when the row is
 * recycled, together with the views already looked up.
 */
public class ViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 整行布局
	 */
	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 根据id取行内控件，第一次查找后缓存。The result is cast to the type the caller assigns it
	 * to, so a wrong type fails there with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 设置TextView文字
	 */
	public void setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}
}
