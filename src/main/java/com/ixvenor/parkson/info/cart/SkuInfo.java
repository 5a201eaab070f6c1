/*
 * Holds one spec value of a cart item; it is Serializable and has a single read-only field.
 */
package com.ixvenor.parkson.info.cart;

import java.io.Serializable;

/**
 * 商品规格值
 */
public class SkuInfo implements Serializable {

	private String skuValue; // 规格值

	public String getSkuValue() {
		return skuValue;
	}
}
