/*
 * Wraps a list of Gifts; having no setter, it is filled only by reflection and is null until then.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 直播间礼物列表
 */
public class GiftsListBean {
	private List<Gifts> giftList;

	public List<Gifts> getGiftList() {
		return giftList;
	}
}
