/*
 * Holds one order in the order list: its date, fee, amount, number, goods, item count, statuses
 * and flags, all read through getters. Status is the only field with a setter, so it is the only
 * value a caller can change after the object is filled.
 */
package com.ixvenor.parkson.info.orderList;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的订单
 */
public class OrderItemInfo implements Serializable {

	private String createDate; // 下单时间
	/**
	 * The fee is a String while orderAmount is a double, so formatting them uses different
	 * overloads, such as HelpUtil.convert2dot(String) and convert2dot(double).
	 */
	private String fee; // 手续费
	private double orderAmount; // 订单金额
	private String orderNo; // 订单号
	private List<OrderListGoodsInfo> productList; // 商品
	private int productNum; // 商品件数
	private String returnsRequestStatus; // 退货申请状态
	private String status; // 订单状态
	private String type; // 订单类型
	/**
	 * The getter for this field is isCommentted(), with the same spelling.
	 */
	private boolean isCommentted; // 是否已评价
	private boolean fillTracking; // 是否需要填写退货物流单号
	private boolean showReturns; // 是否可以退货

	public String getCreateDate() {
		return createDate;
	}

	public String getFee() {
		return fee;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public List<OrderListGoodsInfo> getProductList() {
		return productList;
	}

	public int getProductNum() {
		return productNum;
	}

	public String getReturnsRequestStatus() {
		return returnsRequestStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public boolean isCommentted() {
		return isCommentted;
	}

	public boolean isFillTracking() {
		return fillTracking;
	}

	public boolean isShowReturns() {
		return showReturns;
	}
}
