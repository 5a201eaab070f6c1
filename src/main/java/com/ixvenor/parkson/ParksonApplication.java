/*
 * Creates process-wide objects in onCreate and exposes them through public static fields: an HTTP
 * client, the image loader with default display options, the typeface, the screen width, and the
 * live room session and player. Android runs Application.onCreate before any activity, so screens
 * can read these fields directly.
 */
package com.ixvenor.parkson;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.gotye.live.chat.GLChatSession;
import com.gotye.live.core.GLRoomSession;
import com.gotye.live.player.GLRoomPlayer;
import com.ixvenor.parkson.view.GLSurfaceViewContainer;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局对象：网络请求、图片加载、字体和屏幕宽度
 */
public class ParksonApplication extends Application {

	public static Context mContext;
	// 网络请求客户端
	public static AsyncHttpClient client;
	// 图片加载
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;
	// 全局字体
	public static Typeface typeface;
	// 屏幕宽度（像素）
	public static int screenWidth;
	// 直播：房间会话、播放器、聊天会话和视频画面容器
	public static GLRoomSession roomSession;
	public static GLRoomPlayer player;
	/**
	 * im and glSurfaceViewContainer are not assigned here, so they stay null until other code sets
	 * them.
	 */
	public static GLChatSession im;
	public static GLSurfaceViewContainer glSurfaceViewContainer;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getContext() already works for everything created after this point.
		mContext = getApplicationContext();
		client = new AsyncHttpClient();
		typeface = Typeface.DEFAULT;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		initImageLoader();
		roomSession = new GLRoomSession();
		player = new GLRoomPlayer();
	}

	private void initImageLoader() {
		// One placeholder covers loading, empty-URI and failed cases, so a broken link looks the
		// same as an image still loading.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_image)
				.showImageForEmptyUri(R.drawable.placeholder_image)
				.showImageOnFail(R.drawable.placeholder_image)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		// imageLoader exists from class load but works only after init. Universal Image Loader
		// ignores a second init, so destroying first lets this configuration take effect.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(config);
	}

	public static Context getContext() {
		return mContext;
	}
}
