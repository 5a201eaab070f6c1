/*
 * Pairs the inherited CommonResource fields with a single VideoTypeList value, stored and returned
 * unchanged.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class VideoTypeBean extends CommonResource {
	
	private VideoTypeList value;

	public VideoTypeList getValue() {
		return value;
	}

	public void setValue(VideoTypeList value) {
		this.value = value;
	}

}
