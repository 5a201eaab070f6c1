/*
 * Holds a GiveGiftsList as the value of a CommonResource subclass; the value is null until it is
 * set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class GiveGiftsBean extends CommonResource {

	private GiveGiftsList value;

	public GiveGiftsList getValue() {
		return value;
	}

	public void setValue(GiveGiftsList value) {
		this.value = value;
	}

}
