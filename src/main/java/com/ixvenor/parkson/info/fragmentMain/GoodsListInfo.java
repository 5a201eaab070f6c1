/*
 * Carries one page of a product list together with the brand, category and price-range options
 * offered for filtering it, and the total page count for paging. TypeGoodsListInfo extends it
 * without adding any fields.
 */
package com.ixvenor.parkson.info.fragmentMain;

import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;
import java.util.List;

/**
 * 商品列表及其筛选条件
 */
public class GoodsListInfo {

	private List<BrandInfo> brandList; // 品牌
	private List<CategoryInfo> categoryList; // 分类
	private List<FiltrateGoodsInfo> data; // 商品
	private List<PriceRangeInfo> priceRange; // 价格区间
	private int totalPage; // 总页数

	public List<BrandInfo> getBrandList() {
		return brandList;
	}

	public List<CategoryInfo> getCategoryList() {
		return categoryList;
	}

	public List<FiltrateGoodsInfo> getData() {
		return data;
	}

	public List<PriceRangeInfo> getPriceRange() {
		return priceRange;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
