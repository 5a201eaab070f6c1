/*
 * Holds an ItemParksonInfo under result; unlike the CommonResource wrappers, it extends nothing
 * and names its field result rather than value.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.info.nationwideParkson.ItemParksonInfo;

public class MyParksonBean {

	private ItemParksonInfo result;

	public ItemParksonInfo getResult() {
		return result;
	}

	public void setResult(ItemParksonInfo result) {
		this.result = result;
	}
}
