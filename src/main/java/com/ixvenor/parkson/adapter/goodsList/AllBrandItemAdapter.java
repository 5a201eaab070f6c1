/*
 * Renders the brands of one letter group inside the all-brands list. Each row shows the brand's
 * logo, its name and a highlight colour taken from the item's isClick flag. Tapping a row opens
 * BrandGoodsListActivity for that brand. Rows are built from the list given at construction, and
 * the adapter never modifies those items.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.BrandGoodsListActivity;
import com.ixvenor.parkson.info.goodsList.BrandItemInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class AllBrandItemAdapter extends BaseAdapter {
	private Context context;
	private List<BrandItemInfo> priceRangeInfoList;
	private LayoutInflater inflater;
	/**
	 * Position of the enclosing letter group in AllBrandAdapter. It is stored alongside the
	 * Handler when the nested adapter is created.
	 */
	private int superclassPosition = 0;
	private Handler handler;

	public AllBrandItemAdapter(Context context,
			List<BrandItemInfo> priceRangeInfoList, int superclassPosition,
			Handler handler) {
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
		final BrandItemInfo mBrandItemInfo = priceRangeInfoList.get(position);
		View view = inflater.inflate(R.layout.item_all_brand_list_filtrate,
				parent, false);
		TextView type_tag = (TextView) view.findViewById(R.id.type_tag);
		TextView type_value = (TextView) view.findViewById(R.id.brand_name);
		ImageView imageView = (ImageView) view.findViewById(R.id.brand_image);
		// The logo is requested only for a non-empty URL. Because every row is freshly inflated, a
		// brand without a logo keeps the layout's own image rather than one left over from another
		// brand.
		if (!HelpUtil.isEmpty(mBrandItemInfo.getLogo())) {
			ParksonApplication.imageLoader.displayImage(
					mBrandItemInfo.getLogo(), imageView,
					ParksonApplication.options);
		}
		// The row's own tag is always hidden, because the letter header is drawn by the enclosing
		// group row in AllBrandAdapter.
		type_tag.setVisibility(View.GONE);
		type_value.setText(mBrandItemInfo.getBrandName());
		// Selected brands (isClick true) get the type_tab_line colour, and every other brand gets
		// type_tab_black.
		if (mBrandItemInfo.isClick()) {
			type_value.setTextColor(context.getResources().getColor(
					R.color.type_tab_line));
		} else {
			type_value.setTextColor(context.getResources().getColor(
					R.color.type_tab_black));
		}

		view.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The brand screen receives the brand id under "brandId" and the display name
				// under "name". These keys must match the extras the activity reads.
				Intent intent = new Intent(context,
						BrandGoodsListActivity.class);
				intent.putExtra("brandId", mBrandItemInfo.getBrandId());
				intent.putExtra("name", mBrandItemInfo.getBrandName());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
