/*
 * Describes one home promotion ad. Every field, including colorCode and linkType, stays a raw
 * string, so no colour parsing or link dispatch happens here.
 */
package com.ixvenor.parkson.POJO;

/**
 * 首页促销广告
 */
public class PromotionAd {
	private String title; // 标题
	private String secTitle; // 副标题
	private String path; // 图片
	private String colorCode; // 副标题颜色
	private String linkType; // 链接类型
	private String url; // 链接

	public String getTitle() {
		return title;
	}

	public String getSecTitle() {
		return secTitle;
	}

	public String getPath() {
		return path;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getUrl() {
		return url;
	}
}
