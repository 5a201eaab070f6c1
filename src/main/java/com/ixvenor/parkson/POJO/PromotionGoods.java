/*
 * Describes one promotion product. Prices stay strings, so no rounding happens here. tagsName
 * holds several tags in one string that the caller must split; for example, "new,hot" yields two
 * tags after splitting on commas.
 */
package com.ixvenor.parkson.POJO;

/**
 * 促销活动商品
 */
public class PromotionGoods {
	private int id; // 商品编号
	private String name; // 名称
	private String path; // 图片
	private String price; // 销售价
	private String marketPrice; // 市场价
	private String promotionPrice; // 促销价
	private String tagsName; // 标签，逗号分隔
	private boolean vipCard; // 是否是虚拟卡

	public int getId() {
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

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public String getTagsName() {
		return tagsName;
	}

	public boolean isVipCard() {
		return vipCard;
	}
}
