/*
 * Pairs the inherited CommonResource fields with a single VideoListEntry value, stored and
 * returned unchanged.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class VideoListBean extends CommonResource {

	private VideoListEntry value;

	public VideoListEntry getValue() {
		return value;
	}

	public void setValue(VideoListEntry value) {
		this.value = value;
	}

}
