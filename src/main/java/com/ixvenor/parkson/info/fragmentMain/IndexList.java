/*
 * Describes one home-page floor: its title and link, the category or promotion it belongs to, and
 * the ads and products shown in it.
 */
package com.ixvenor.parkson.info.fragmentMain;

import java.util.List;

/**
 * 首页楼层
 */
public class IndexList {

	private List<AdInfo> adList; // 广告
	/**
	 * Both ids are plain ints, so a floor that has no id reads as 0.
	 */
	private int categoryId; // 分类编号
	private String categoryName; // 分类名称
	private List<GoodsInfo> goodsList; // 商品
	private String link_type; // "更多"的链接类型
	private int promotionId; // 促销活动编号
	private String title; // 标题
	private String url; // 链接

	public List<AdInfo> getAdList() {
		return adList;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<GoodsInfo> getGoodsList() {
		return goodsList;
	}

	public String getLink_type() {
		return link_type;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
