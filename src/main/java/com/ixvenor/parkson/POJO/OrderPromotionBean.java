/*
 * Holds an OrderPromotion as the value of a CommonResource subclass; the value is null until set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class OrderPromotionBean extends CommonResource {
	private OrderPromotion value;

	public OrderPromotion getValue() {
		return value;
	}

	public void setValue(OrderPromotion value) {
		this.value = value;
	}

}
