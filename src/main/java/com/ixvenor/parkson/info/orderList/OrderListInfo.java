/*
 * Holds one page of orders, plus the total order count and total page count used for paging.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListInfo {

	private List<OrderItemInfo> data; // 订单
	private int totalCount; // 订单总数
	private int totalPage; // 总页数

	public List<OrderItemInfo> getData() {
		return data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
