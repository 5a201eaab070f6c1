// Stand-in for the Gotye live SDK's Message (com.gotye.live.chat), which no registry serves:
// a chat line with its sender and text; the subclass says its type (3 is a room notice).
package com.gotye.live.chat;

public abstract class Message {
	private String senderNickname;
	// 聊天室通知没有接收人，保持为 null
	private String recvNickname;
	private String text;

	public abstract int getMessageType();

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public String getRecvNickname() {
		return recvNickname;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
