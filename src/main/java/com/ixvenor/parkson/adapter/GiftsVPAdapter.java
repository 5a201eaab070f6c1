package com.ixvenor.parkson.adapter;

import android.view.View;

import java.util.List;

/**
 * 直播礼物分页：每页是调用方建好的一个礼物网格视图。The pages work as the home page's goods pages
 * (HomeGoodsVPAdapter): the list is kept by reference; the caller builds a new adapter whenever it
 * rebuilds the pages.
 */
public class GiftsVPAdapter extends HomeGoodsVPAdapter {

	public GiftsVPAdapter(List<View> views) {
		super(views);
	}
}
