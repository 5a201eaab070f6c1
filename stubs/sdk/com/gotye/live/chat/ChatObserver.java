// Stand-in for the Gotye live SDK's ChatObserver (com.gotye.live.chat), which no registry serves:
// what a chat session reports to the screens that observe it.
package com.gotye.live.chat;

public interface ChatObserver {

	void onDisconnected(GLChatSession session);

	void onReloginSuccess(GLChatSession session);

	void onRelogining(GLChatSession session);

	void onReloginFailed(GLChatSession session);

	void onForceLogout(GLChatSession session);

	void onReceiveMessage(GLChatSession session, Message message);
}
