/*
 * Wraps the LogisticsInfo list; it is read-only, so it is filled only by reflection and is null
 * until then.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 物流公司列表
 */
public class LogisticsBean {
	private List<LogisticsInfo> data;

	public List<LogisticsInfo> getData() {
		return data;
	}
}
