/*
 * Holds one review being written for a product; it has only setters and no getters, so nothing in
 * this class reads the values back.
 */
package com.ixvenor.parkson.info.orderList;

/**
 * 单个商品的评价（提交用）
 */
public class EvaluateReview {

	private String content; // 评价内容
	private int productId; // 商品编号
	private String type; // 评价类型

	public void setContent(String content) {
		this.content = content;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
