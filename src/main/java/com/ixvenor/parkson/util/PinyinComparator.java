/*
 * Orders ShopInfo objects alphabetically by their spell strings, ignoring case, for sorting shop
 * lists.
 */
package com.ixvenor.parkson.util;

import com.ixvenor.parkson.info.ShopInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ShopInfo> {

	public int compare(ShopInfo o1, ShopInfo o2) {
		return o1.getSpell().compareToIgnoreCase(o2.getSpell());
	}

}
