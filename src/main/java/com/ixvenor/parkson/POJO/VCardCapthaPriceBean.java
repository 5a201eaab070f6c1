/*
 * Holds a VCardCaptchaPrice as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class VCardCapthaPriceBean  extends CommonResource {

	private VCardCaptchaPrice value;

	public VCardCaptchaPrice getValue() {
		return value;
	}

	public void setValue(VCardCaptchaPrice value) {
		this.value = value;
	}
	
}
