/*
 * Describes a pickup store. It is Serializable so it can travel in an Intent or Bundle, and
 * isDefault is settable so the client can move the selection between stores.
 */
package com.ixvenor.parkson.POJO;

import java.io.Serializable;

/**
 * 自提门店
 */
public class PickUpStore implements Serializable {
	private int id; // 门店编号
	private String name; // 名称
	private String address; // 地址
	private boolean isDefault; // 是否选中

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
