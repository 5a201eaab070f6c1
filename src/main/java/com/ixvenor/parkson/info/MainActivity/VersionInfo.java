/*
 * Holds the result of an update check: whether an update is needed, its notes and the version
 * string.
 */
package com.ixvenor.parkson.info.MainActivity;

/**
 * 版本更新信息
 */
public class VersionInfo {

	private String description; // 更新说明
	private String version; // 版本号，也用作下载安装包的文件名
	private boolean needUpdate; // 是否需要更新

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}
}
