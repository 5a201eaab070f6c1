// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk), which no registry serves:
// a command result, told apart by its action code.
package com.igexin.sdk.message;

public class GTCmdMessage {
	private final int action;

	protected GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}
