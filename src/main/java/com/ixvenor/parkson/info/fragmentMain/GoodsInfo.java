/*
 * Holds one home-page product. Prices are strings rather than numbers, and only the image, name,
 * original price and current price have setters; the id, promotion price and tags are read-only.
 */
package com.ixvenor.parkson.info.fragmentMain;

/**
 * 首页商品
 */
public class GoodsInfo {

	private String appImage; // 图片路径
	private int id; // 商品编号
	private String marketPrice; // 原价
	private String name; // 名称
	private String price; // 现价
	private String promotionPrice; // 优惠价
	/**
	 * Splitting this value on commas gives the individual tags.
	 */
	private String tagsName; // 标签，多个以逗号分隔

	public String getAppImage() {
		return appImage;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}

	public int getId() {
		return id;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public String getTagsName() {
		return tagsName;
	}
}
