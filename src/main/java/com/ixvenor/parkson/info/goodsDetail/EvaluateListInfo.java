/*
 * Carries one page of product reviews and the total page count for paging.
 */
package com.ixvenor.parkson.info.goodsDetail;

import java.util.List;

/**
 * 商品评价列表
 */
public class EvaluateListInfo {

	private List<EvaluateMoreInfo> data; // 评价
	private int totalPage; // 总页数

	public List<EvaluateMoreInfo> getData() {
		return data;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
