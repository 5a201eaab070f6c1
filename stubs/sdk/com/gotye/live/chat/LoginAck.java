// Stand-in for the Gotye live SDK's LoginAck (com.gotye.live.chat), which no registry serves:
// the result of a chat login, 200 meaning success.
package com.gotye.live.chat;

public class LoginAck {
	private final int code;

	LoginAck(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
