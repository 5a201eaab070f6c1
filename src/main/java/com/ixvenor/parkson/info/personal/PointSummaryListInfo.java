/*
 * Holds the points summary records and the current balance, which is kept as a String.
 */
package com.ixvenor.parkson.info.personal;

import java.util.List;

/**
 * 积分汇总
 */
public class PointSummaryListInfo {

	private List<PointSummaryDetailInfo> list; // 汇总记录
	private String score; // 当前积分

	public List<PointSummaryDetailInfo> getList() {
		return list;
	}

	public String getScore() {
		return score;
	}
}
