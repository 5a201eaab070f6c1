// Stand-in for the Gotye live SDK's GLRoomSession (com.gotye.live.core), which no registry serves.
// The live-room server is the host's, so this is a plain stand-in that keeps the room id and the
// nick name: auth succeeds (code 200, viewer role) for any room id that is set, and the live
// context counts this authenticated viewer. Callbacks arrive on the main thread.
package com.gotye.live.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gotye.live.core.model.AuthToken;
import com.gotye.live.core.model.LiveContext;
import com.gotye.live.core.model.Role;
import com.gotye.live.core.model.RoomIdType;

public class GLRoomSession {

	public interface Callback<T> {
		void onFinish(int code, T result);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String roomId;
	private String nickName;
	private AuthToken authToken;

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setPwd(String pwd) {
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setRoomIdType(RoomIdType roomIdType) {
	}

	public void auth(final Callback<AuthToken> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(roomId)) {
					// 没有房间号，鉴权失败
					callback.onFinish(401, null);
					return;
				}
				authToken = new AuthToken(Role.VIEWER);
				callback.onFinish(200, authToken);
			}
		});
	}

	public void getLiveContext(final Callback<LiveContext> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFinish(200, new LiveContext(authToken != null ? 1 : 0));
			}
		});
	}

	public void destroy() {
		authToken = null;
	}
}
