/*
 * Wraps the returnable order items in one read-only list of OrderListGoodsInfo.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

/**
 * 可申请退货的商品
 */
public class ApplyReturnGoodsListInfo {

	private List<OrderListGoodsInfo> orderItemsMap; // 订单商品

	public List<OrderListGoodsInfo> getOrderItemsMap() {
		return orderItemsMap;
	}
}
