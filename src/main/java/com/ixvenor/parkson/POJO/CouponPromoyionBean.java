/*
 * Carries a list of CouponPromotion entries as its value; the list reference is stored and
 * returned as given, and stays null until set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

import java.util.List;

public class CouponPromoyionBean extends CommonResource {
	private List<CouponPromotion> value;
	
	public List<CouponPromotion> getValue() {
		return value;
	}

	public void setValue(List<CouponPromotion> value) {
		this.value = value;
	}
}
