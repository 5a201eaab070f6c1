/*
 * Groups top-of-list ads with a page of VideoList items and a total count; all are read-only and
 * set by reflection.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.info.fragmentType.TypeBannerInfo;
import java.util.List;

/**
 * 视频列表及顶部广告
 */
public class VideoListEntry {
	private List<TypeBannerInfo> adList; // 顶部广告
	private List<VideoList> data;
	private int totalCount; // 总条数

	public List<TypeBannerInfo> getAdList() {
		return adList;
	}

	public List<VideoList> getData() {
		return data;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
