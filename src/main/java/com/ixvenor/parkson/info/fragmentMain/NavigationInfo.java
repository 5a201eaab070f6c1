/*
 * Holds one navigation entry: its name, icon, target type and link, plus the live-room and
 * video-type fields that BannerInfo also has; every field is a read-only string.
 */
package com.ixvenor.parkson.info.fragmentMain;

/**
 * 导航
 */
public class NavigationInfo {

	private String liveVideoId; // 直播间编号
	private String name; // 名称
	private String path; // 图标路径
	private String type; // 类型
	private String url; // 链接
	private String videoType; // 视频类型

	public String getLiveVideoId() {
		return liveVideoId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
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
}
