/*
 * Wraps a page of Message items with a total count; both are read-only and set only by reflection.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 我的消息列表
 */
public class MessageBean {
	private List<Message> message;
	private int total; // 总条数

	public List<Message> getMessage() {
		return message;
	}

	public int getTotal() {
		return total;
	}
}
