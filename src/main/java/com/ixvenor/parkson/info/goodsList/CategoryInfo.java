/*
 * Holds one category option in the product filter, with a category name and a separate name field.
 * Every field has a setter, and the clicked flag stays false until a caller marks the option.
 */
package com.ixvenor.parkson.info.goodsList;

/**
 * 筛选用的商品分类
 */
public class CategoryInfo {

	private int categoryId; // 分类编号
	private String categoryName; // 分类名称
	private String name; // 名称
	private boolean isClick; // 是否被点击

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
