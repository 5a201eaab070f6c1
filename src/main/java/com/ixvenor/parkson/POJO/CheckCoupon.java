/*
 * Holds a coupon check result: a success flag plus discount, worth-amount and maximum-point
 * figures, all kept as strings.
 */
package com.ixvenor.parkson.POJO;

public class CheckCoupon {
	private String couponDiscount;
	 /**
	  * Defaults to false until setSuccess runs, so a result that was never filled in reads as
	  * unsuccessful.
	  */
	 private boolean success;
	 /**
	  * Amounts stay as text, so callers must parse them before doing any arithmetic.
	  */
	 private String  worthAmt;
	 private String  maxUsePoint;
	public String getCouponDiscount() {
		return couponDiscount;
	}
	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getWorthAmt() {
		return worthAmt;
	}
	public void setWorthAmt(String worthAmt) {
		this.worthAmt = worthAmt;
	}
	public String getMaxUsePoint() {
		return maxUsePoint;
	}
	public void setMaxUsePoint(String maxUsePoint) {
		this.maxUsePoint = maxUsePoint;
	}

	 
}
