/*
 * Wraps the full brand list in one read-only data field.
 */
package com.ixvenor.parkson.info.goodsList;

import java.util.List;

/**
 * 全部品牌
 */
public class AllBrandBean {

	private List<BrandInfo> data; // 按首字母分组的品牌

	public List<BrandInfo> getData() {
		return data;
	}
}
