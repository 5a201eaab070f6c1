/*
 * Holds a PromotionDetail as the typed value of a CommonResource subclass; the value is null until
 * set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class PromotionDetailBean extends CommonResource {


	private PromotionDetail value;

	public PromotionDetail getValue() {
		return value;
	}

	public void setValue(PromotionDetail value) {
		this.value = value;
	}

}
