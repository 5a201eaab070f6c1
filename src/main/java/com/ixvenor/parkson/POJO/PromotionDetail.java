/*
 * Carries a promotion's detail: an introduction given either as HTML or as a page URL (flagged by
 * isPageUrl), one page of goods with totalCount, and category and price-range lists. All of it is
 * read-only and filled by reflection.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;
import java.util.List;

/**
 * 促销活动详情
 */
public class PromotionDetail {
	private String introduction; // 活动介绍（HTML）
	private boolean isPageUrl; // 介绍是否为链接
	private String pageUrl; // 介绍链接
	private List<PromotionGoods> goodsList; // 活动商品
	private int totalCount; // 商品总数
	private List<CategoryInfo> productCategoryList; // 商品分类
	private List<PriceRangeInfo> priceRange; // 价格区间

	public String getIntroduction() {
		return introduction;
	}

	public boolean getIsPageUrl() {
		return isPageUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public List<PromotionGoods> getGoodsList() {
		return goodsList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<CategoryInfo> getProductCategoryList() {
		return productCategoryList;
	}

	public List<PriceRangeInfo> getPriceRange() {
		return priceRange;
	}
}
