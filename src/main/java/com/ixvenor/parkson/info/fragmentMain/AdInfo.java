package com.ixvenor.parkson.info.fragmentMain;

/**
 * 首页广告
 */
public class AdInfo {

	private String liveVideoId; // 直播间编号
	private String path; // 图片路径
	private String title; // 标题
	private String type; // 类型
	private String url; // 链接
	private String videoType; // 视频类型
	private String videoUrl; // 视频地址

	public String getLiveVideoId() {
		return liveVideoId;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
