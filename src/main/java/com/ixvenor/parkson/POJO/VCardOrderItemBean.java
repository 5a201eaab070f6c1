/*
 * Pairs the inherited CommonResource fields with one VCardOrderItem value, stored and returned as
 * given.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class VCardOrderItemBean extends CommonResource {

	private com.ixvenor.parkson.POJO.VCardOrderItem value;

	public com.ixvenor.parkson.POJO.VCardOrderItem getValue() {
		return value;
	}

	public void setValue(com.ixvenor.parkson.POJO.VCardOrderItem value) {
		this.value = value;
	}

}
