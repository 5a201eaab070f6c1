/*
 * Holds the cardAmt amount as a string, which is null until set.
 */
package com.ixvenor.parkson.POJO;

public class VCardCaptchaPrice {
	private String cardAmt;

	public String getCardAmt() {
		return cardAmt;
	}

	public void setCardAmt(String cardAmt) {
		this.cardAmt = cardAmt;
	}
	
}
