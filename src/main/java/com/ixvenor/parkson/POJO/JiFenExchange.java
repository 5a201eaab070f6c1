/*
 * Wraps exchangeable FiltrateGoodsInfo items with a total count; both are read-only, so they are
 * set only by reflection.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import java.util.List;

/**
 * 积分兑换商品列表
 */
public class JiFenExchange {
	private List<FiltrateGoodsInfo> data;
	private int totalNum; // 总条数

	public List<FiltrateGoodsInfo> getData() {
		return data;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
