/*
 * Holds the home page content: a list of floors, one promotion ad block and the total number of
 * floors, all read-only.
 */
package com.ixvenor.parkson.info.fragmentMain;

import com.ixvenor.parkson.POJO.PromotionAdInfo;
import java.util.List;

/**
 * 首页数据
 */
public class IndexInfo {

	private List<IndexList> indexList; // 楼层
	private PromotionAdInfo promotionMap; // 促销广告
	private int totalNum; // 楼层总数

	public List<IndexList> getIndexList() {
		return indexList;
	}

	public PromotionAdInfo getPromotionMap() {
		return promotionMap;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
