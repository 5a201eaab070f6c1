/*
 * Holds one captchaId string, which is null until setCaptchaId is called.
 */
package com.ixvenor.parkson.POJO;

public class VCardCaptcha {
	
	private String captchaId;

	public String getCaptchaId() {
		return captchaId;
	}

	public void setCaptchaId(String captchaId) {
		this.captchaId = captchaId;
	}

	
	
}
