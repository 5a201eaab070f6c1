// Stand-in for the Gotye live SDK's GLRoomPlayer (com.gotye.live.player), which no registry
// serves. The live stream is the host's, so this plain stand-in shows no picture: play() reports
// through the Listener, on the main thread, that the room is live and the player connected (and
// offers one video quality); the other calls keep the player's state.
package com.gotye.live.player;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class GLRoomPlayer extends GLPlayer {

	public interface Listener {
		void onLiveStateChanged(GLRoomPlayer player, LiveState state);

		void onPlayerConnected(GLPlayer player);

		void onPlayerDisconnected(GLPlayer player);

		void onPlayerReconnecting(GLPlayer player);

		void onPlayerError(GLPlayer player, int error);

		void onPlayerStatusUpdate(GLPlayer player);
	}

	public enum LiveState {
		STARTED,
		STOPPED
	}

	public interface VideoQualityCallback {
		void onGetVideoQualities(List<VideoQuality> qualities);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private VideoQualityCallback videoQualityCallback;
	private boolean playing;
	private boolean paused;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setVideoQualityCallback(VideoQualityCallback callback) {
		this.videoQualityCallback = callback;
	}

	public void setSurfaceView(View surfaceView) {
	}

	public void play() {
		playing = true;
		paused = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (videoQualityCallback != null) {
					videoQualityCallback.onGetVideoQualities(Collections.singletonList(new VideoQuality()));
				}
				if (listener != null) {
					listener.onLiveStateChanged(GLRoomPlayer.this, LiveState.STARTED);
					listener.onPlayerConnected(GLRoomPlayer.this);
				}
			}
		});
	}

	public void stop() {
		playing = false;
		paused = false;
	}

	public void onStop() {
		paused = playing;
	}

	public void onResume() {
		if (!paused) {
			return;
		}
		paused = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPlayerConnected(GLRoomPlayer.this);
				}
			}
		});
	}
}
