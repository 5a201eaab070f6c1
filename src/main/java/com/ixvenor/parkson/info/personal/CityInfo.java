/*
 * Holds one region as a tree node: provinces hold cities and cities hold districts, each reached
 * through children.
 */
package com.ixvenor.parkson.info.personal;

import java.util.List;

/**
 * 地区（省、市、区县逐级嵌套）
 */
public class CityInfo {

	private List<CityInfo> children; // 下级地区
	private int id; // 地区编号
	private String name; // 名称

	public List<CityInfo> getChildren() {
		return children;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
