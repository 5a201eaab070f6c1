/*
 * Holds a StorePromotion as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class StorePromotionBean extends CommonResource {
	private StorePromotion value;

	public StorePromotion getValue() {
		return value;
	}

	public void setValue(StorePromotion value) {
		this.value = value;
	}
	
}
