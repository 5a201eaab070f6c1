/*
 * Holds one delivery address with the recipient's name, phone, area and street address; it is
 * Serializable and every field is read-only.
 */
package com.ixvenor.parkson.info.orderDetail;

import java.io.Serializable;

/**
 * 收货人
 */
public class ReceiverInfo implements Serializable {

	private String address; // 详细地址
	private String area; // 地区
	private String consignee; // 收货人姓名
	/**
	 * An int, so an id that was never set reads as 0.
	 */
	private int id; // 收货地址编号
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

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}
}
