/*
 * Holds the customer-service phone, hours and description text; read-only, filled by reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 客服信息
 */
public class Service {

	private String phone; // 客服电话
	private String serviceTime; // 服务时间
	private String content; // 服务说明

	public String getPhone() {
		return phone;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getContent() {
		return content;
	}
}
