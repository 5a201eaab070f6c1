/*
 * Wraps a page of GiveGifts with a total count; both are read-only and set by reflection.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 已赠送的礼物列表
 */
public class GiveGiftsList {
	private List<GiveGifts> giftList;
	private int totalNum; // 总条数

	public List<GiveGifts> getGiftList() {
		return giftList;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
