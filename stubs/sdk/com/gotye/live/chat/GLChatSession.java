// Stand-in for the Gotye live SDK's GLChatSession (com.gotye.live.chat), which no registry serves.
// The live room's chat server is the host's, so this is a plain stand-in: login always succeeds
// (code 200) and a notice sent while logged in comes back to every registered ChatObserver as a
// room notice (type 3) from the room session's nickname. All answers arrive on the main thread.
package com.gotye.live.chat;

import android.os.Handler;
import android.os.Looper;

import com.gotye.live.core.GLRoomSession;

import java.util.ArrayList;
import java.util.List;

public class GLChatSession {
	private static final int TYPE_ROOM_NOTICE = 3;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final GLRoomSession roomSession;
	private final List<ChatObserver> observers = new ArrayList<ChatObserver>();
	private boolean loggedIn;

	public GLChatSession(GLRoomSession roomSession) {
		this.roomSession = roomSession;
	}

	public void addObserver(ChatObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(ChatObserver observer) {
		observers.remove(observer);
	}

	public String getNickname() {
		return roomSession.getNickName();
	}

	public void login(final Ack<LoginAck> ack) {
		loggedIn = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ack.ack(new LoginAck(200));
			}
		});
	}

	public void logout() {
		loggedIn = false;
	}

	public void sendNotify(String text, final Ack<Message> ack) {
		if (!loggedIn) {
			return;
		}
		final Message message = new Message() {
			@Override
			public int getMessageType() {
				return TYPE_ROOM_NOTICE;
			}
		};
		message.setSenderNickname(getNickname());
		message.setText(text);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ChatObserver observer : new ArrayList<ChatObserver>(observers)) {
					observer.onReceiveMessage(GLChatSession.this, message);
				}
				if (ack != null) {
					ack.ack(message);
				}
			}
		});
	}
}
