/*
 * Describes one video or live room: its playback URL or room id and password, nickname, display
 * text, end and favourite flags, audience figures and a page of goods with their total. It is
 * read-only, so every field is filled by reflection and stays null, 0 or false when absent.
 */
package com.ixvenor.parkson.POJO;

import java.math.BigDecimal;
import java.util.List;

/**
 * 视频/直播详情
 */
public class VideoDetail {
	private String id; // 视频编号
	private String videoType; // 视频类型
	private String videoUrl; // 视频地址
	private String roomId; // 直播间号
	private String password; // 直播间密码
	private String nickname; // 观看昵称
	private String roomName; // 直播间名称
	private String headPic; // 封面
	private String storeName; // 门店
	private String startPlayTime; // 开播时间
	private String introduction; // 简介
	private String contentDesc; // 详细描述
	private boolean isEnd; // 直播是否已结束
	private boolean favorite; // 是否已收藏
	/**
	 * BigDecimal keeps fractional values such as 1.5 exact, and both audience fields are null when
	 * missing, so callers must check them before doing arithmetic.
	 */
	private BigDecimal initAudience; // 初始观看人数
	private BigDecimal audienceMultiple; // 观看人数倍数
	private List<VideoGoods> goodsList; // 视频商品
	private int totalCount; // 商品总数

	public String getId() {
		return id;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRoomName() {
		return roomName;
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

	public String getIntroduction() {
		return introduction;
	}

	public String getContentDesc() {
		return contentDesc;
	}

	public boolean getIsEnd() {
		return isEnd;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public BigDecimal getInitAudience() {
		return initAudience;
	}

	public BigDecimal getAudienceMultiple() {
		return audienceMultiple;
	}

	public List<VideoGoods> getGoodsList() {
		return goodsList;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
