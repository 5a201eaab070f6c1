/*
 * Holds one store's numeric id and name for the store picker at registration.
 */
package com.ixvenor.parkson.info.personal;

/**
 * 注册时可选的门店
 */
public class StoreInfo {

	private int storeId; // 门店编号
	private String storeName; // 门店名称

	public int getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}
}
