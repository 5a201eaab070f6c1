/*
 * Wraps a list of VideoList items with a total count; lacking setters, both come only from
 * reflection such as JSON parsing.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 收藏的视频列表
 */
public class CollectVideoEntry {
	private List<VideoList> data;
	private int totalNum; // 总条数

	public List<VideoList> getData() {
		return data;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
