package com.ixvenor.parkson.adapter.type;

import android.content.Context;

/**
 * 视频页广告轮播。The video page's banner (include_fragment_video) repeats the category page's
 * banner (item_type_viewpager, ll_type_indicator, same dots and timer), so its pages, sizes and
 * click targets are those of TypePagerAdapter: initItem takes the ad list as TypeBannerInfo.
 */
public class VideoTypePagerAdapter extends TypePagerAdapter {

	public VideoTypePagerAdapter(Context context) {
		super(context);
	}
}
