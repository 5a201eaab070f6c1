package com.ixvenor.parkson.info.orderListItemDetail;

import java.io.Serializable;

/**
 * 订单详情中的收货人
 */
public class ItemOrderReceiverInfo implements Serializable {

	private String address; // 详细地址
	private String area; // 地区
	private String consignee; // 收货人姓名
	private String phone; // 电话

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}
}
