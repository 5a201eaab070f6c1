// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk), which no registry serves:
// a pass-through push message with its payload bytes.
package com.igexin.sdk.message;

public class GTTransmitMessage {
	private final String appid;
	private final String clientId;
	private final String pkgName;
	private final String taskId;
	private final String messageId;
	private final byte[] payload;

	public GTTransmitMessage(String appid, String clientId, String pkgName, String taskId, String messageId,
			byte[] payload) {
		this.appid = appid;
		this.clientId = clientId;
		this.pkgName = pkgName;
		this.taskId = taskId;
		this.messageId = messageId;
		this.payload = payload;
	}

	public String getAppid() {
		return appid;
	}

	public String getClientId() {
		return clientId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getMessageId() {
		return messageId;
	}

	public byte[] getPayload() {
		return payload;
	}
}
