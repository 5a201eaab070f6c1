/*
 * Describes one product shown with a video. Unlike PromotionGoods, its id is a String, and its
 * prices stay unparsed strings; it is read-only and filled by reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 视频商品
 */
public class VideoGoods {
	private String id; // 商品编号
	private String name; // 名称
	private String path; // 图片
	private String price; // 销售价
	private String promotionPrice; // 促销价
	private boolean vipCard; // 是否是虚拟卡

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getPrice() {
		return price;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public boolean isVipCard() {
		return vipCard;
	}
}
