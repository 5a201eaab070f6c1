/*
 * Holds a ThirdLogin as the CommonResource value; the value is null until set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class ThirdLoginBean  extends CommonResource {
	private ThirdLogin value;

	public ThirdLogin getValue() {
		return value;
	}

	public void setValue(ThirdLogin value) {
		this.value = value;
	}
}
