/*
 * Holds one spec value with two independent flags: whether it can be picked now and whether it is
 * picked; both start false and have setters.
 */
package com.ixvenor.parkson.info.goodsDetail;

/**
 * 规格值
 */
public class SkuValuelInfo {

	private int id; // 规格值编号
	private String value; // 规格值
	private boolean isCanCheck; // 是否可选
	private boolean isCheck; // 是否选中

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public boolean isCanCheck() {
		return isCanCheck;
	}

	public void setIsCanCheck(boolean isCanCheck) {
		this.isCanCheck = isCanCheck;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
