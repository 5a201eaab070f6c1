/*
 * Wraps the coupon list; having no setter, it is filled only by reflection and stays null
 * otherwise.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 可用优惠券列表
 */
public class CouponListBean {
	private List<Coupon> couponList;

	public List<Coupon> getCouponList() {
		return couponList;
	}
}
