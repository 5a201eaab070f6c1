/*
 * Holds one live-room push message as strings: its type, content, the sending member and avatar,
 * and a gift code and name. It is read-only, so it is filled by reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 直播间推送消息
 */
public class QJPushMessage {
	private String type; // 消息类型
	private String content; // 内容
	private String member; // 会员
	private String memberPic; // 会员头像
	private String giftCode; // 礼物编码
	private String giftName; // 礼物名称

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getMember() {
		return member;
	}

	public String getMemberPic() {
		return memberPic;
	}

	public String getGiftCode() {
		return giftCode;
	}

	public String getGiftName() {
		return giftName;
	}
}
