/*
 * Carries one BdWalletParamsInfo in params, which is null until setParams is called.
 */
package com.ixvenor.parkson.POJO;

public class BdWalletInfo {

	private BdWalletParamsInfo params;

	public BdWalletParamsInfo getParams() {
		return params;
	}

	public void setParams(BdWalletParamsInfo params) {
		this.params = params;
	}
}
