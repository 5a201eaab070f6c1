/*
 * Wraps a CouponListBean as the value of a CommonResource subclass; the value is null until
 * setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class CouponBean extends CommonResource {

	private CouponListBean value;

	public CouponListBean getValue() {
		return value;
	}

	public void setValue(CouponListBean value) {
		this.value = value;
	}
}
