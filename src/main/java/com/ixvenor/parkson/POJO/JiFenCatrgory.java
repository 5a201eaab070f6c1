/*
 * Groups the points mall's category list with its point ranges. Both lists are read-only here, so
 * they are filled by reflection and stay null if absent.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import java.util.List;

/**
 * 积分商城的商品分类和积分区间
 */
public class JiFenCatrgory {
	private List<CategoryInfo> categoryList; // 分类
	private List<PointRangeInfo> pointRange; // 积分区间

	public List<CategoryInfo> getCategoryList() {
		return categoryList;
	}

	public List<PointRangeInfo> getPointRange() {
		return pointRange;
	}
}
