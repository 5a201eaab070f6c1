/*
 * Groups a column title with its PromotionAd list and a total count; all are read-only and set by
 * reflection.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 首页促销广告列表
 */
public class PromotionAdInfo {
	private String categoryTitle; // 栏目标题
	private List<PromotionAd> promotionAds;
	private int totalNum; // 总条数

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public List<PromotionAd> getPromotionAds() {
		return promotionAds;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
