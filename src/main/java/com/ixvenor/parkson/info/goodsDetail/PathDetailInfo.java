/*
 * Links one combination of spec value ids, written as a path string, to the product it selects,
 * with a checked flag that callers set.
 */
package com.ixvenor.parkson.info.goodsDetail;

/**
 * 规格组合对应的货品
 */
public class PathDetailInfo {

	private String path; // 规格值编号组合，如 /1/5
	private PathValueInfo product; // 货品
	private boolean hasCheck; // 是否已选中

	public String getPath() {
		return path;
	}

	public PathValueInfo getProduct() {
		return product;
	}

	public boolean isHasCheck() {
		return hasCheck;
	}

	public void setHasCheck(boolean hasCheck) {
		this.hasCheck = hasCheck;
	}
}
