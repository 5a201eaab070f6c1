/*
 * Describes one price-range filter option with integer bounds and a display label; the id is a
 * string.
 */
package com.ixvenor.parkson.info.goodsList;

/**
 * 价格区间
 */
public class PriceRangeInfo {

	private String display; // 显示文字
	private int endPrice; // 最高价
	private String priceRangeId; // 区间编号
	private int startPrice; // 最低价
	/**
	 * Starts false; the display text is the only other field with a setter.
	 */
	private boolean isClick; // 是否被点击

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public int getEndPrice() {
		return endPrice;
	}

	public String getPriceRangeId() {
		return priceRangeId;
	}

	public int getStartPrice() {
		return startPrice;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
