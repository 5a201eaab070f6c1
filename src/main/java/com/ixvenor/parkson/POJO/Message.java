/*
 * Describes one message. The server fields are read-only, while isRead and isEdit have setters so
 * the client can mark a message read or toggle edit mode in place without refetching.
 */
package com.ixvenor.parkson.POJO;

/**
 * 我的消息
 */
public class Message {
	private String id; // 消息编号
	private String title; // 标题
	private String date; // 日期
	private String appText; // 摘要
	private String content; // 内容（HTML）
	private boolean isRead; // 是否已读
	private boolean isEdit; // 是否处于编辑状态（仅客户端使用）

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getAppText() {
		return appText;
	}

	public String getContent() {
		return content;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * Changes only this in-memory object; nothing here sends the read state anywhere.
	 */
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
