package com.ixvenor.parkson.info;

/**
 * 接口返回的数据模型：status 0 成功，1 失败（message 为提示），2 token 失效；value 为任意 JSON 数据
 */
public class BaseModel {

	private int status;
	private String message;
	private Object value;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
