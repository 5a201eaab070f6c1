/*
 * Holds one product review; the date and type are plain strings, not parsed values.
 */
package com.ixvenor.parkson.info.goodsDetail;

/**
 * 商品评价
 */
public class EvaluateMoreInfo {

	private String content; // 内容
	private String date; // 日期
	private String type; // 评价类型
	private String username; // 用户名

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}
}
