/*
 * Holds one category navigation entry with a name, icon path and type, all read-only strings.
 */
package com.ixvenor.parkson.info.fragmentType;

/**
 * 分类导航
 */
public class TypeNavigationInfo {

	private String name; // 名称
	private String path; // 图标路径
	private String type; // 类型

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}
}
