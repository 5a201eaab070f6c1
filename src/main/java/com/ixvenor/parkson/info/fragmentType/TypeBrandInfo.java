/*
 * Holds one brand on the category page: its id, name and image path, all read-only.
 */
package com.ixvenor.parkson.info.fragmentType;

/**
 * 分类页品牌
 */
public class TypeBrandInfo {

	private int brandId; // 品牌编号
	private String brandName; // 品牌名称
	private String path; // 图片路径

	public int getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getPath() {
		return path;
	}
}
