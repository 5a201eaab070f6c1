/*
 * Wraps the list of point detail records from one response.
 */
package com.ixvenor.parkson.info.personal;

import java.util.List;

/**
 * 积分明细列表
 */
public class PointDetailListInfo {

	private List<PointDetailInfo> detail; // 积分明细

	public List<PointDetailInfo> getDetail() {
		return detail;
	}
}
