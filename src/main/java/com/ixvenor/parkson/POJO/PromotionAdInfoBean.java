/*
 * Holds a PromotionAdInfo as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class PromotionAdInfoBean extends CommonResource {

	private PromotionAdInfo value;

	public PromotionAdInfo getValue() {
		return value;
	}

	public void setValue(PromotionAdInfo value) {
		this.value = value;
	}
}
