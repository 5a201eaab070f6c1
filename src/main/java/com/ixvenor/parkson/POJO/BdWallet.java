/*
 * Holds one BdWalletInfo as the typed value of a CommonResource subclass; value stays null until
 * setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class BdWallet extends CommonResource {

	private BdWalletInfo value;

	public BdWalletInfo getValue() {
		return value;
	}

	public void setValue(BdWalletInfo value) {
		this.value = value;
	}

}
