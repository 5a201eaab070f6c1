/*
 * Describes a promotion with its type, free-delivery flag and gifted coupons. Serializable lets it
 * travel with an order in an Intent or Bundle, which also requires the Coupon elements in the list
 * to be serializable at runtime.
 */
package com.ixvenor.parkson.POJO;

import java.io.Serializable;
import java.util.List;

/**
 * 促销活动（随订单序列化传递）
 */
public class PromotionGift implements Serializable {
	private int id; // 活动编号
	private String name; // 名称
	private String type; // 活动类型
	private boolean freeDelivery; // 是否免运费
	private List<Coupon> coupons; // 赠送的优惠券

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean getFreeDelivery() {
		return freeDelivery;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}
}
