/*
 * Describes one payment option with its id, name and icon; the selection flag is the only field
 * with a setter, and it starts false.
 */
package com.ixvenor.parkson.info.cart;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PaymentInfo implements Serializable {

	private int id; // 支付方式编号
	private String name; // 名称
	private String path; // 图标路径
	private boolean isDefault; // 是否选中

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
