/*
 * Wraps the VideoType list; read-only, filled by reflection.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 视频分类列表
 */
public class VideoTypeList {
	private List<VideoType> data;

	public List<VideoType> getData() {
		return data;
	}
}
