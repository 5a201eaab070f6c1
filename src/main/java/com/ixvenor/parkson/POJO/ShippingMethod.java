/*
 * Describes one shipping method. Every field has a setter, so the client can build methods itself,
 * and Serializable lets it pass through an Intent or Bundle.
 */
package com.ixvenor.parkson.POJO;

import java.io.Serializable;

/**
 * 配送方式
 */
public class ShippingMethod implements Serializable {
	private int id; // 1 快递，2 自提
	private String name; // 名称
	private boolean isDefault; // 是否选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
