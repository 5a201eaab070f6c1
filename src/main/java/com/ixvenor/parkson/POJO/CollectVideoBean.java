/*
 * Carries one CollectVideoEntry as the value of a CommonResource subclass, null until setValue is
 * called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class CollectVideoBean extends CommonResource {
	
	private CollectVideoEntry value;

	public CollectVideoEntry getValue() {
		return value;
	}

	public void setValue(CollectVideoEntry value) {
		this.value = value;
	}

}
