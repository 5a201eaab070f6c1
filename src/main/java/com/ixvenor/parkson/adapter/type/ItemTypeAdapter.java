/*
 * Feeds the category page's sub-navigation grid from a list of NavigationInfo kept by reference.
 * Each cell shows the entry's name and its image, loaded by the shared application image loader
 * with the shared display options. Position doubles as the item id, and a null list counts as
 * empty.
 */
package com.ixvenor.parkson.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentMain.NavigationInfo;

import java.util.List;

/**
 * 分类页子导航格子：每格一张图标和名称。Taps are handled by TypeFragment's item click listener,
 * which reads the same list by position.
 */
public class ItemTypeAdapter extends BaseAdapter {
	private List<NavigationInfo> navigationList;
	private LayoutInflater inflater;

	public ItemTypeAdapter(Context context, List<NavigationInfo> navigationList) {
		this.navigationList = navigationList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// TypeFragment hides the grid for a null or empty list.
		return navigationList != null ? navigationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return navigationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationInfo mNavigationInfo = navigationList.get(position);
		// A new cell is inflated on every call and convertView is not reused. Each cell therefore
		// starts from the layout's defaults before the image and name are set.
		View view = inflater.inflate(R.layout.item_type_navigation_grid, parent, false);
		ImageView mTypeImg = (ImageView) view.findViewById(R.id.type_navigation_iv);
		TextView mTypeNameTv = (TextView) view.findViewById(R.id.type_navigation_tv);
		ParksonApplication.imageLoader.displayImage(mNavigationInfo.getPath(), mTypeImg, ParksonApplication.options);
		mTypeNameTv.setText(mNavigationInfo.getName());
		return view;
	}
}
