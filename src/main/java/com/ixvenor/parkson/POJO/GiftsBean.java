/*
 * Holds a GiftsListBean as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class GiftsBean  extends CommonResource {
	
	private GiftsListBean value;

	public GiftsListBean getValue() {
		return value;
	}

	public void setValue(GiftsListBean value) {
		this.value = value;
	}
}
