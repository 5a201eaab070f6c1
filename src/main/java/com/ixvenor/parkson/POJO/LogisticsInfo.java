/*
 * Holds a logistics company's numeric id and name; read-only, set only by reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 物流公司
 */
public class LogisticsInfo {
	private int id; // 物流公司编号
	private String name; // 名称

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
