/*
 * Holds a store's pinyin name spelling, exposed through one read-only getter.
 */
package com.ixvenor.parkson.info;

/**
 * 门店信息（按拼音排序）
 */
public class ShopInfo {

	private String spell; // 名称拼音

	public String getSpell() {
		return spell;
	}
}
