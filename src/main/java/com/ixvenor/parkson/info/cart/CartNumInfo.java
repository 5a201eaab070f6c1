/*
 * Wraps the cart item count in a single read-only quantity field.
 */
package com.ixvenor.parkson.info.cart;

/**
 * 购物车商品数量
 */
public class CartNumInfo {

	private int quantity; // 数量

	public int getQuantity() {
		return quantity;
	}
}
