/*
 * Wraps the list of favourited goods and reuses the goods-list filter item type for each entry.
 */
package com.ixvenor.parkson.info.personal;

import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import java.util.List;

/**
 * 收藏的商品
 */
public class CollectInfo {

	private List<FiltrateGoodsInfo> data; // 商品

	public List<FiltrateGoodsInfo> getData() {
		return data;
	}
}
