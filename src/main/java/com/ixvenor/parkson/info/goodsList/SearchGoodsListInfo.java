/*
 * Carries one page of search results with its filter options. It has the same shape as
 * GoodsListInfo except that the products are under goodsList instead of data, and it does not
 * extend that class.
 */
package com.ixvenor.parkson.info.goodsList;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchGoodsListInfo {

	private List<BrandInfo> brandList; // 品牌
	private List<CategoryInfo> categoryList; // 分类
	private List<FiltrateGoodsInfo> goodsList; // 商品
	private List<PriceRangeInfo> priceRange; // 价格区间
	private int totalPage; // 总页数

	public List<BrandInfo> getBrandList() {
		return brandList;
	}

	public List<CategoryInfo> getCategoryList() {
		return categoryList;
	}

	public List<FiltrateGoodsInfo> getGoodsList() {
		return goodsList;
	}

	public List<PriceRangeInfo> getPriceRange() {
		return priceRange;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
