/*
 * Holds the unread count as an int, which is 0 until reflection sets it.
 */
package com.ixvenor.parkson.POJO;

/**
 * 未读消息数
 */
public class MessageCount {
	private int messageCount;

	public int getMessageCount() {
		return messageCount;
	}
}
