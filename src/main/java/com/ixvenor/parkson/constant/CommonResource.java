package com.ixvenor.parkson.constant;

/**
 * 接口返回的公共字段：status 0 成功，1 失败（message 为提示），2 token 失效
 */
public class CommonResource {

	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
