/*
 * Shows the shared live video surface in a small overlay window above other apps and lets the user
 * drag it or tap it to reopen the full live page. onCreate reads the screen size, then
 * createFloatView builds the window parameters and calls playVideo. playVideo moves the
 * application-wide surface container into the overlay and adds the overlay to the WindowManager. A
 * login path (attemptLogin, then LoginThread, then the handler) writes room credentials into
 * service fields and authenticates the shared room session. When the user is not the host, that
 * path plays again. onDestroy removes the overlay and clears the global live-play flag.
 */
package com.ixvenor.parkson.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gotye.live.core.GLRoomSession;
import com.gotye.live.core.model.AuthToken;
import com.gotye.live.core.model.Role;
import com.gotye.live.core.model.RoomIdType;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.view.GLSurfaceViewContainer;

public class FloatWindowService extends Service {
	/**
	 * Message code the handler acts on; LoginThread posts it after copying its login values into
	 * the service fields.
	 */
	public static final int PLAY_LIVE_VIDEO = 0X01;
	private static final String TAG = "FxService";
	WindowManager mWindowManager;

	Button mFloatView;

	RelativeLayout mFloatLayout;
	private boolean isLive;

	private String nickaname;
	private String password;
	private String roomId;

	private RelativeLayout surfaceViewContainer;

	public GLSurfaceViewContainer glSurfaceViewContainer;

	/**
	 * Shared by createFloatView, the drag listener and playVideo; the drag listener mutates x and
	 * y in place and pushes them with updateViewLayout.
	 */
	WindowManager.LayoutParams wmParams;
	private String videoId;

	public int height;
	public int width;
	/**
	 * Times of the last ACTION_DOWN and ACTION_UP on the button; a gap under 100 ms counts as a
	 * tap in both the touch and click listeners.
	 */
	private long exitTime = 0;
	private long exitTime2 = 0;
	private Context context;

	private float x1 = -1;
	private float y1 = -1;
	private float x2 = -1;
	private float y2 = -1;
	private int firstX = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// The screen size must be known before createFloatView, because the overlay's position and
		// size are derived from it.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics = getResources().getDisplayMetrics();
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;
		createFloatView();

	}

	/**
	 * Runs on the thread that created the service, so session setup happens there rather than on
	 * LoginThread; it reads the m-prefixed fields LoginThread wrote just before posting.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLAY_LIVE_VIDEO:
				ParksonApplication.roomSession.setRoomId(mRoomId);
				ParksonApplication.roomSession.setPwd(mPassword);
				ParksonApplication.roomSession.setNickName(mNickaname);
				ParksonApplication.roomSession.setRoomIdType(mType);
				ParksonApplication.roomSession
						.auth(new GLRoomSession.Callback<AuthToken>() {// 鉴权方式配置
							@Override
							public void onFinish(int code, AuthToken token) {
								// Any code other than 200 counts as a failed login: the session is
								// destroyed and the thread reference dropped, while a successful
								// non-host login plays only if isLive is still set.
								if (code != 200) {
									// 登录失败
									ParksonApplication.roomSession.destroy();
									mLoginThread = null;
									Toast.makeText(context, "session验证失败",
											Toast.LENGTH_LONG).show();
								} else if (Role.HOST != token.getRole() && isLive) {
									// 登录成功，非主播角色且处于直播中时播放视频
									playVideo();
								}
							}
						});
				break;
			default:
				break;
			}

		}
	};

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication()
				.getSystemService(getApplication().WINDOW_SERVICE);

		// 系统窗口类型
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		// 调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// On a 1080 by 1920 screen this gives x = 720 and a 360 by 640 window, so the overlay
		// covers the top-right third.
		wmParams.x = width * 2 / 3;// 位置x坐标
		wmParams.y = 0;// 位置y坐标
		wmParams.width = width / 3;
		wmParams.height = height / 3;

		mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplication())
				.inflate(R.layout.activity_global_window, null);

		Button mFloatBtn = (Button) mFloatLayout.findViewById(R.id.float_btn);
		mFloatView = mFloatBtn;
		surfaceViewContainer = (RelativeLayout) mFloatLayout
				.findViewById(R.id.surfaceViewContainer);

		surfaceViewContainer.setVisibility(View.VISIBLE);
		// isLive is set before playVideo, and it also gates playback in the auth callback.
		isLive = true;
		playVideo();
		mFloatBtn.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		Log.i("FxService", "Width/2--->" + mFloatLayout.getMeasuredWidth() / 2);
		Log.i("FxService",
				"Height/2--->" + mFloatLayout.getMeasuredHeight() / 2);
		// 设置监听浮动窗口的触摸移动
		mFloatBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The window is centred on the finger: with rawX 500 and a measured layout width
				// of 360, x becomes 500 - 180 = 320.
				wmParams.x = (int) event.getRawX()
						- mFloatLayout.getMeasuredWidth() / 2;
				wmParams.y = (int) event.getRawY()

						- mFloatLayout.getMeasuredHeight() / 2;
				// 刷新
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
					exitTime = System.currentTimeMillis();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					exitTime2 = System.currentTimeMillis();
					// Returning true after a press of 100 ms or more consumes the event so no
					// click fires; a shorter press returns false so the button's click listener
					// runs.
					if (exitTime2 - exitTime >= 100)
						return true;
					else if (exitTime2 - exitTime < 100) {
						return false;
					}
				}
				return false;
			}
		});

		mFloatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the tap test so a drag that ends in a click callback does not open the
				// page.
				if (exitTime2 - exitTime < 100) {
					// 发送广播
					Intent intent = new Intent();
					// Other components listen for this action string to close the floating window.
					intent.setAction("destory_window_float");
					sendBroadcast(intent);
					// 跳转到直播页面
					Intent intent2 = new Intent(ParksonApplication.getContext(), QJLiveVideoActivity.class);
					intent2.putExtra("video_title", "");
					// The video to open comes from Global.videoId, not from a field of this
					// service.
					intent2.putExtra("video_id", Global.videoId);
					intent2.putExtra("video_window_service", true);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);

				}
			}
		});
	}

	private String mRoomId;
	private String mPassword;
	private String mNickaname;
	private RoomIdType mType;
	private LoginThread mLoginThread = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			// The layout is non-null only after createFloatView, which also set mWindowManager.
			mWindowManager.removeView(mFloatLayout);
		}
		Global.isLivePlay = false;
	}

	/**
	 * 播放视频
	 *
	 */
	private void playVideo() {
		// A view can have only one parent, so the shared container is detached from wherever it
		// was before being added here; otherwise addView throws IllegalStateException. The overlay
		// itself is then attached to the WindowManager with wmParams.
		if (ParksonApplication.glSurfaceViewContainer != null) {
			if (ParksonApplication.glSurfaceViewContainer.getParent() != null) {
				ViewGroup parent = (ViewGroup) ParksonApplication.glSurfaceViewContainer
						.getParent();
				parent.removeView(ParksonApplication.glSurfaceViewContainer);
			}
			ParksonApplication.glSurfaceViewContainer.getSurfaceView()
					.setDisplayMode(1);
			surfaceViewContainer
					.addView(ParksonApplication.glSurfaceViewContainer);
			if (ParksonApplication.player != null) {
				ParksonApplication.player.play();
			}
		}
		// 显示myFloatView图像
		mWindowManager.addView(mFloatLayout, wmParams);
	}


	private void attemptLogin(String mRoomId, String mPassword,
			String mNickaname) {
		// Playback and the current session are stopped before a new LoginThread starts, so the
		// later auth works on a fresh session.
		if (ParksonApplication.im != null)
			ParksonApplication.im.logout();
		ParksonApplication.player.stop();
		ParksonApplication.roomSession.destroy();
		mLoginThread = new LoginThread(mRoomId, mPassword, mNickaname,
				RoomIdType.GOTYE);
		mLoginThread.start();
	}

	private class LoginThread extends Thread {

		String roomId;
		String password;
		String nickaname;
		RoomIdType type;

		public LoginThread(String _roomId, String _password, String _nickaname,
				RoomIdType _type) {
			this.roomId = _roomId;
			this.password = _password;
			this.nickaname = _nickaname;
			this.type = _type;
		}

		@Override
		public void run() {
			super.run();
			// The values go into service fields because the handler reads them from there, not
			// from the thread.
			FloatWindowService.this.mRoomId = roomId;
			FloatWindowService.this.mPassword = password;
			FloatWindowService.this.mNickaname = nickaname;
			FloatWindowService.this.mType = type;
			handler.obtainMessage(PLAY_LIVE_VIDEO).sendToTarget();

		}

		/**
		 * Logs out of chat when present and destroys the shared room session.
		 */
		public void cancel() {
			if (ParksonApplication.im != null)
				ParksonApplication.im.logout();
			ParksonApplication.roomSession.destroy();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding clients get this binder to change the button text or reach the service instance.
		return showTextBinder;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private ShowTextBinder showTextBinder = new ShowTextBinder();

	public class ShowTextBinder extends Binder {
		Context context;

		public void setFloatWindowText(String text) {
			// This touches a view, so callers must be on the main thread.
			mFloatView.setText(text);
		}

		/**
		 * 获取service的实例
		 */
		public FloatWindowService getService() {
			return FloatWindowService.this;
		}
	}
}
