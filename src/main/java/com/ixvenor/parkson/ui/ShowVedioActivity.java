/*
 * Plays one video URL, passed in the intent, with a VideoView and a system MediaController. The
 * layout is chosen from the orientation at creation time. initData must run before initview,
 * because initview writes the title it reads, and playVideo runs last, once the video view exists.
 * A placeholder frame hides when the video is prepared or fails, and each tap on the video shows
 * or hides the title bar.
 */
package com.ixvenor.parkson.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.view.MyVideoView;

public class ShowVedioActivity extends BaseActivity {

	private MyVideoView videoView;// 视频播放

	private MediaController mediaController;
	private FrameLayout frameLayout;// 加载布局
	private RelativeLayout backlayout;// 标题栏
	private boolean isshow = true;
	private TranslateAnimation popUpAnimation, popDownAnimation;

	private ConnectivityManager connectivityManager;
	private String videoUrl = "";
	private String title = "";
	private TextView tvTitle;
	private Context context;
	private RelativeLayout titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		// Only portrait and landscape load a layout; any other orientation leaves no content view,
		// and the findViewById calls in initview then return null.
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_video);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_login);
		}
		context = this;
		initData();
		initview();
		playVideo(videoUrl);
	}

	private void initData() {
		// The "" defaults cover missing keys, but getExtras() itself must be non-null.
		videoUrl = getIntent().getExtras().getString("videoUrl", "");
		title = getIntent().getExtras().getString("title", "");
	}

	private boolean isWiFi() {
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}



	@SuppressLint("NewApi")
	private void initview() {

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setTypeface(ParksonApplication.typeface);
		backlayout = (RelativeLayout) findViewById(R.id.rl_top);
		frameLayout = (FrameLayout) findViewById(R.id.placeholder);
		videoView = (MyVideoView) findViewById(R.id.videoview);
		tvTitle.setText(title);
		backlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mediaController = new MediaController(context);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				// Playback starts only once the media is prepared, so the placeholder hides at the
				// same time.
				frameLayout.setVisibility(View.GONE);
				mediaplayer.start();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				frameLayout.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				// Returning false lets VideoView continue with its own error handling after the
				// views are hidden.
				return false;
			}
		});

		videoView.setFocusable(true);

		videoView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN toggles the bar; returning false keeps the touch going to the
				// view, so MediaController handling still happens.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				if (backlayout.getVisibility() == View.GONE) {
					backlayout.setVisibility(View.VISIBLE);
				} else if (backlayout.getVisibility() == View.VISIBLE) {
					backlayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

	/**
	 * The path may be empty when the extra was missing; in that case the error listener hides the
	 * views.
	 */
	private void playVideo(String path) {
		videoView.setVideoPath(path);
		videoView.start();
		videoView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
