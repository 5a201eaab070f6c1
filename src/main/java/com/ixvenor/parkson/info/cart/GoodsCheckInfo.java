/*
 * Points at one cart item by category index and by item index within that category, with the
 * checked state to apply; all three have setters and default to 0, 0 and false.
 */
package com.ixvenor.parkson.info.cart;

/**
 * 购物车中被操作商品的位置
 */
public class GoodsCheckInfo {

	private int childPosition; // 商品在分类中的位置
	private int parentPosition; // 分类的位置
	private boolean isCheck; // 是否选中

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public int getParentPosition() {
		return parentPosition;
	}

	public void setParentPosition(int parentPosition) {
		this.parentPosition = parentPosition;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
