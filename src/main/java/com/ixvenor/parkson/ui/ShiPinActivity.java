/*
 * Shows the video list by placing ShipinFragment into R.id.content, and plays a chosen video in an
 * overlay through popuWindow. While the overlay is visible, the back button or the close icon
 * releases the player and hides the overlay; otherwise back finishes the activity. onPause
 * releases any playing video.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.fragment.ShipinFragment;
import com.ixvenor.parkson.util.ViewHelpUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
   * 类说明   视频列表
   */
  public class ShiPinActivity extends BaseActivity {
	private RelativeLayout mBackRelativeLayout;
	private Context context;
	private LinearLayout topLayout;
	private RelativeLayout popuLayout;
	private ImageView videoBack;
	private JCVideoPlayer videoController;
	public String imageUrl,videoUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipin);
		initView();
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new ShipinFragment();
        ft.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the commit go through even if state was already saved, at
        // the cost of possibly losing this transaction on restore.
        ft.commitAllowingStateLoss();
	}

	private void initView() {
		context=this;
		mBackRelativeLayout=(RelativeLayout) findViewById(R.id.back_rl);
		topLayout=(LinearLayout) findViewById(R.id.top_layout);
		popuLayout=(RelativeLayout) findViewById(R.id.layout);
		// The drawable alpha range is 0 to 255, so 180 leaves the overlay background partly
		// see-through.
		popuLayout.getBackground().setAlpha(180);
		videoBack=(ImageView) findViewById(R.id.video_back);
		videoController = (JCVideoPlayer) findViewById(R.id.videocontroller1);
		// The player is sized to a third of the inherited height value.
		ViewHelpUtil.setViewLayoutParams(videoController, 0,height/3);
		mBackRelativeLayout.setOnClickListener(this);

	}
	/**
	 * Each call re-binds the close listener, shows the overlay and loads the given URL; the
	 * videoUrl field is not used by this method.
	 */
	public void popuWindow(String videoUrl){
		videoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(popuLayout.getVisibility()==View.VISIBLE){
					JCVideoPlayer.releaseAllVideos();
					popuLayout.setVisibility(View.GONE);
				}
			}
		});
		popuLayout.setVisibility(View.VISIBLE);
		videoController.setUp(videoUrl, "", "");
		videoController.setBackClick();
	}

	@Override
	public void onClick(View view) {
	  switch(view.getId()){
	    case R.id.back_rl:
	    finish();
		break;
	  }
	}
	  @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back is always consumed: it closes an open overlay first and finishes the activity
		  // only when none is shown.
		  if(keyCode== KeyEvent.KEYCODE_BACK){
			  if(popuLayout.getVisibility()==View.VISIBLE){
				  JCVideoPlayer.releaseAllVideos();
				  popuLayout.setVisibility(View.GONE);
			  }else{
				  finish();
			  }
			  return true;
		  }else{
			  return super.onKeyDown(keyCode, event);
		  }
	  }
}
