/*
 * Serializable record of one coupon: its identity (couponID, code, name), a validity window held
 * as date strings, status flags, and several amounts kept as text. Implementing Serializable lets
 * instances go through Java serialization, which works as long as every field stays a String, int
 * or boolean. The two selection flags, hasChecked and couponHasChecked, are separate fields and
 * change independently.
 */
package com.ixvenor.parkson.POJO;

import java.io.Serializable;

public class Coupon implements Serializable {
	/**
	 * Begin and end dates are plain strings; nothing here parses them or checks their order.
	 */
	private String beginDate;
	private String code;
	/**
	 * A primitive int, so an unset coupon reads as 0 rather than null.
	 */
	private int couponID;
	private String endDate;
	private String name;
	private String par;
	/**
	 * Boolean fields default to false, so a fresh Coupon is unchecked, not expired and not used.
	 */
	private boolean hasChecked;
	private boolean isExpire;
	private boolean isUsed;
	/**
	 * The minimum price and the amounts below are strings; callers parse them if they need
	 * arithmetic.
	 */
	private String minimumPrice;
	private String couponDiscount;
	private boolean couponHasChecked;
	private String worthAmt;
	private String quantity;
	private String maxUsePoint;
	
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getCouponID() {
		return couponID;
	}
	public void setCouponID(int couponID) {
		this.couponID = couponID;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPar() {
		return par;
	}
	public void setPar(String par) {
		this.par = par;
	}
	/**
	 * Uses a get prefix rather than is for a boolean, so the bean property name comes from
	 * getHasChecked.
	 */
	public boolean getHasChecked() {
		return hasChecked;
	}
	public void setHasChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}
	/**
	 * The getter is isExpire() while the setter is setIsExpire, so bean introspection names the
	 * read side expire and the write side isExpire.
	 */
	public boolean isExpire() {
		return isExpire;
	}
	public void setIsExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}
	/**
	 * Same pairing as isExpire: isUsed() reads and setIsUsed writes, so the two sides carry
	 * different property names.
	 */
	public boolean isUsed() {
		return isUsed;
	}
	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
	public String getMinimumPrice() {
		return minimumPrice;
	}
	public void setMinimumPrice(String minimumPrice) {
		this.minimumPrice = minimumPrice;
	}
	public String getCouponDiscount() {
		return couponDiscount;
	}
	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}
	/**
	 * Independent of getHasChecked; setting one flag leaves the other unchanged.
	 */
	public boolean getCouponHasChecked() {
		return couponHasChecked;
	}
	public void setCouponHasChecked(boolean couponHasChecked) {
		this.couponHasChecked = couponHasChecked;
	}
	public String getWorthAmt() {
		return worthAmt;
	}
	public void setWorthAmt(String worthAmt) {
		this.worthAmt = worthAmt;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getMaxUsePoint() {
		return maxUsePoint;
	}
	public void setMaxUsePoint(String maxUsePoint) {
		this.maxUsePoint = maxUsePoint;
	}
}
