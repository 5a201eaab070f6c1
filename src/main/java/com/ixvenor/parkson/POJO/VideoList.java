/*
 * Describes one entry in a video list. The server fields are read-only, while isFavorite and
 * isEdit have setters so the client can toggle them in place.
 */
package com.ixvenor.parkson.POJO;

/**
 * 视频列表项
 */
public class VideoList {
	private String id; // 视频编号
	private String name; // 名称
	private String roomName; // 直播间名称
	private String videoType; // 视频类型
	private String image; // 封面
	private String headImage; // 头图
	private String headPic; // 主播头像
	private String storeName; // 门店
	private String startPlayTime; // 开播时间
	private String url; // 视频地址
	private boolean isFavorite; // 是否已收藏
	private boolean isEdit; // 是否处于编辑状态（仅客户端使用）

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getImage() {
		return image;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStartPlayTime() {
		return startPlayTime;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * Changes only this in-memory object; no request is sent from here.
	 */
	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Like setIsFavorite, this touches only this object and is never sent to the server by this
	 * class.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
