/*
 * Bundles the three filter option lists, brands, categories and price ranges, the same lists that
 * GoodsListInfo and SearchGoodsListInfo carry; unlike those, each list here has a setter, so it
 * can be assembled or replaced piece by piece.
 */
package com.ixvenor.parkson.info.goodsList;

import java.util.List;

/**
 * 商品筛选条件
 */
public class FiltrateInfo {

	private List<BrandInfo> brandList; // 品牌
	private List<CategoryInfo> categoryList; // 分类
	private List<PriceRangeInfo> priceRange; // 价格区间

	public List<BrandInfo> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<BrandInfo> brandList) {
		this.brandList = brandList;
	}

	public List<CategoryInfo> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryInfo> categoryList) {
		this.categoryList = categoryList;
	}

	public List<PriceRangeInfo> getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(List<PriceRangeInfo> priceRange) {
		this.priceRange = priceRange;
	}
}
