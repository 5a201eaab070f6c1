/*
 * Groups cart items under one category, with select-all and edit flags at the category level that
 * callers toggle through setters; both flags start false.
 */
package com.ixvenor.parkson.info.cart;

import java.util.List;

/**
 * 购物车分类
 */
public class CartTypeInfo {

	private String categoryName; // 分类名称
	private List<CartGoodsInfo> data; // 该分类下的商品
	private boolean isCheck; // 是否全选
	private boolean isEdit; // 是否编辑中

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this group.
	 */
	public List<CartGoodsInfo> getData() {
		return data;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
