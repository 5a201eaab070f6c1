/*
 * Holds one shipment's carrier code and name, its tracking number and its tracking details. The
 * details and the expanded flag have setters, so tracking can be attached after the waybill itself
 * is read, and the entry can be opened or closed.
 */
package com.ixvenor.parkson.info.orderList;

import java.io.Serializable;

/**
 * 运单
 */
public class WayBillNoInfo implements Serializable {

	private String code; // 物流公司代码
	private String deliveryCorp; // 物流公司名称
	private LogisticsDetailInfo logisticsDetailInfo; // 物流跟踪信息
	private String trackingNo; // 运单号
	private boolean isShow; // 是否展开物流跟踪

	public String getCode() {
		return code;
	}

	public String getDeliveryCorp() {
		return deliveryCorp;
	}

	public LogisticsDetailInfo getLogisticsDetailInfo() {
		return logisticsDetailInfo;
	}

	public void setLogisticsDetailInfo(LogisticsDetailInfo logisticsDetailInfo) {
		this.logisticsDetailInfo = logisticsDetailInfo;
	}

	public String getTrackingNo() {
		return trackingNo;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
