/*
 * Carries one PromotionGift under orderPreferential, which is null until set.
 */
package com.ixvenor.parkson.POJO;

public class OrderPromotion {
	private PromotionGift orderPreferential;
	public PromotionGift getOrderPreferential() {
		return orderPreferential;
	}
	public void setOrderPreferential(PromotionGift orderPreferential) {
		this.orderPreferential = orderPreferential;
	}
	
}
