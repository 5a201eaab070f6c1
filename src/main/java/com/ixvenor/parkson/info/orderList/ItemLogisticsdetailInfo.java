/*
 * Holds one tracking entry: a status text and its time, both strings.
 */
package com.ixvenor.parkson.info.orderList;

/**
 * 物流跟踪记录
 */
public class ItemLogisticsdetailInfo {

	private String status; // 状态
	private String time; // 时间

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
