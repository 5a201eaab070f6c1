/*
 * Holds a VCardCaptcha as the CommonResource value; getValue returns null until setValue runs.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class VCardCapthaBean  extends CommonResource {

	private VCardCaptcha value;

	public VCardCaptcha getValue() {
		return value;
	}

	public void setValue(VCardCaptcha value) {
		this.value = value;
	}


	
	
}
