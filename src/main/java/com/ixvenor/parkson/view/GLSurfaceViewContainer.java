/*
 * Holds one VideoSurfaceView that always fills this FrameLayout, so the video surface takes
 * whatever size the container is laid out at.
 */
package com.ixvenor.parkson.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * 直播播放器的画面容器：内含一块铺满的SurfaceView，交给GLRoomPlayer.setSurfaceView渲染
 */
public class GLSurfaceViewContainer extends FrameLayout {

	private VideoSurfaceView surfaceView;

	public GLSurfaceViewContainer(Context context) {
		super(context);
		// Created here and never reassigned, so getSurfaceView never returns null.
		surfaceView = new VideoSurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public VideoSurfaceView getSurfaceView() {
		return surfaceView;
	}

	/**
	 * 播放画面，铺满容器，大小由容器的布局决定。调用方传入的显示模式（直播间全高用1，全屏页用2，
	 * 缩成三分之一高用3）不被保存，只让画面重新布局。
	 */
	public static class VideoSurfaceView extends SurfaceView {

		public VideoSurfaceView(Context context) {
			super(context);
		}

		public void setDisplayMode(int displayMode) {
			// Only re-runs layout; the size still comes from the container.
			requestLayout();
		}
	}
}
