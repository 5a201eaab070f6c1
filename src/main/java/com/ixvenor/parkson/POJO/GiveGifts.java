/*
 * Describes one gift already given, with name, image, price, anchor and time, all as strings
 * filled only by reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 已赠送的礼物
 */
public class GiveGifts {
	private String name; // 礼物名称
	private String image; // 图片
	private String price; // 价格
	private String anchorName; // 主播
	private String givingTime; // 赠送时间

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getAnchorName() {
		return anchorName;
	}

	public String getGivingTime() {
		return givingTime;
	}
}
