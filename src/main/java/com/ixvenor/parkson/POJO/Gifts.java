/*
 * Describes one live-room gift. Only the selection flag has a setter, so the client can mark a
 * gift as chosen, while every other field comes from deserialisation.
 */
package com.ixvenor.parkson.POJO;

/**
 * 直播间礼物
 */
public class Gifts {
	private String id; // 礼物编号
	private String name; // 名称
	private String image; // 图片
	private String price; // 价格
	private boolean isSelect; // 是否选中

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public boolean getSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
