/*
 * Adds a video address to the fields inherited from BannerInfo.
 */
package com.ixvenor.parkson.info.fragmentMain;

/**
 * 首页广告：首页轮播广告的字段加视频地址
 */
public class AdInfo extends BannerInfo {

	private String videoUrl; // 视频地址

	public String getVideoUrl() {
		return videoUrl;
	}
}
