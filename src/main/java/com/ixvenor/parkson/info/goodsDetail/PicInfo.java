/*
 * Holds one product picture, given only by its small image path.
 */
package com.ixvenor.parkson.info.goodsDetail;

/**
 * 商品图片
 */
public class PicInfo {

	private String smallPath; // 图片路径

	public String getSmallPath() {
		return smallPath;
	}
}
