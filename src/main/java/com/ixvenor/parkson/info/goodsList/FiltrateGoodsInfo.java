/*
 * Holds one product row in a filtered or searched list, and both GoodsListInfo and
 * SearchGoodsListInfo carry it. Unlike the home-page GoodsInfo, its prices are doubles. Only the
 * edit flag has a setter.
 */
package com.ixvenor.parkson.info.goodsList;

/**
 * 商品列表中的商品
 */
public class FiltrateGoodsInfo {

	private String brandName; // 品牌名称
	private int defaultPoint; // 兑换积分
	private int id; // 商品编号
	/**
	 * Both this field and path hold an image path, as separate fields.
	 */
	private String image; // 图片路径
	private String name; // 名称
	private String path; // 图片路径
	private double price; // 现价
	private double promotionPrice; // 优惠价
	private String tagsName; // 标签，多个以逗号分隔
	/**
	 * Starts false.
	 */
	private boolean isEdit; // 是否编辑中
	private boolean vipCard; // 是否是虚拟卡

	public String getBrandName() {
		return brandName;
	}

	public int getDefaultPoint() {
		return defaultPoint;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public double getPrice() {
		return price;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public String getTagsName() {
		return tagsName;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean isVipCard() {
		return vipCard;
	}
}
