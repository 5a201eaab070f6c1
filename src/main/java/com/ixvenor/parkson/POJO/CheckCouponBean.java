/*
 * Pairs a CheckCoupon value with CommonResource; getValue returns null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class CheckCouponBean  extends CommonResource {
	
	private CheckCoupon value;

	public CheckCoupon getValue() {
		return value;
	}

	public void setValue(CheckCoupon value) {
		this.value = value;
	}
}
