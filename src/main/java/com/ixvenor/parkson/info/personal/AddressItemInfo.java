/*
 * Holds one saved delivery address with its consignee, phone and region parts. Only the default
 * flag and the editing flag can be changed, so a list can mark which entry is the default or is
 * being edited without changing the address.
 */
package com.ixvenor.parkson.info.personal;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressItemInfo implements Serializable {

	private String address; // 详细地址
	private String area; // 地区
	private String city; // 城市
	private String consignee; // 收货人姓名
	private String phone; // 电话
	private String province; // 省份
	/**
	 * The id is an int, while every region and contact field is a String.
	 */
	private int receiverId; // 收货地址编号
	private String town; // 区县
	private boolean isDefault; // 是否默认地址
	/**
	 * This is display state, not part of the address.
	 */
	private boolean isEdit; // 是否编辑中

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getCity() {
		return city;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public String getTown() {
		return town;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
