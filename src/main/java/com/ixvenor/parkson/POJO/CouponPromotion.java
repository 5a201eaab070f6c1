/*
 * Describes one promotion with its id, title, image and dates. The dates stay unparsed strings, so
 * any comparison needs parsing first.
 */
package com.ixvenor.parkson.POJO;

/**
 * 优惠活动
 */
public class CouponPromotion {
	private int id; // 活动编号
	private String title; // 标题
	private String image; // 图片
	private String beginDate; // 开始日期
	private String endDate; // 结束日期

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
