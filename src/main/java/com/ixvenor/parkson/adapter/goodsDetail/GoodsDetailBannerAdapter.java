package com.ixvenor.parkson.adapter.goodsDetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.info.goodsDetail.PicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片轮播：每页一张商品图片。
 */
public class GoodsDetailBannerAdapter extends PagerAdapter {
	private Context context;
	private List<PicInfo> picList = new ArrayList<PicInfo>();

	public GoodsDetailBannerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 初始化图片数据。The pictures are copied, so later changes to the caller's list do not
	 * reach the pager; a null list keeps the current pictures.
	 */
	public void initItem(List<PicInfo> items) {
		if (items != null) {
			picList.clear();
			picList.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The picture fills the pager, cropped to its size.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ParksonApplication.imageLoader.displayImage(picList.get(position).getSmallPath(), imageView, ParksonApplication.options);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
