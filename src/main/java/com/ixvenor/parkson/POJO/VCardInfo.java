/*
 * Holds a card number and password with setters only. Having no getters, its values can be read
 * back only by reflection, such as JSON serialisation.
 */
package com.ixvenor.parkson.POJO;

/**
 * V卡卡号和密码
 */
public class VCardInfo {
	private String cardNo;
	private String password;

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
