/*
 * Describes a video category with its id, name and a client-side selection flag. Every field has a
 * setter, so categories can also be built in code rather than only parsed.
 */
package com.ixvenor.parkson.POJO;

/**
 * 视频分类
 */
public class VideoType {
	private String id; // 分类编号
	private String directoryName; // 分类名称
	private boolean isChoose; // 是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	public boolean getChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
