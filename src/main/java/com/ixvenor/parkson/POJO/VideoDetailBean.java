/*
 * Pairs the inherited CommonResource fields with one VideoDetail value, stored and returned
 * unchanged.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class VideoDetailBean extends CommonResource {
	
	private VideoDetail value;

	public VideoDetail getValue() {
		return value;
	}

	public void setValue(VideoDetail value) {
		this.value = value;
	}
	
}
